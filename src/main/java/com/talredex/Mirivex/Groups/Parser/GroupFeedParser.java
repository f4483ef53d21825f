/*
 * Builds a list of groups, each with its members, from an XML feed read by a SAX parser.
 * startElement creates each Group and Member as soon as its tag opens and links it into the result
 * right away. The group is added to the list, a new member list is attached on MEMBERS, and each
 * member is added to that list. endElement copies the buffered text into the current member or
 * group, depending on whether a MEMBER is open. characters only collects text. Once parsing is
 * done, getData returns the list.
 */
package com.talredex.Mirivex.Groups.Parser;

import android.util.Log;

import com.talredex.Mirivex.Groups.Model.Group;
import com.talredex.Mirivex.Groups.Model.Member;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GroupFeedParser extends DefaultHandler {

    /**
     * Groups are appended when their start tag is seen, so the list keeps document order. getData
     * returns this same list, not a copy.
     */
    private ArrayList<Group> groups = new ArrayList<>();
    private Group group;
    private Member member;
    /**
     * characters may be called several times for one text node, so the pieces are appended here
     * and read only in endElement.
     */
    private StringBuffer nodeData = new StringBuffer();
    private ArrayList<Member> members;
    private boolean isInMember = false;
    private boolean isInGroup = false;

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        try {
            if (localName.equals("GROUP")) {
                isInGroup = true;
                // Each GROUP replaces the current group. Attributes that are absent come back as
                // null from getValue and are stored as null.
                group = new Group();
                group.setGroupID(atts.getValue("groupId"));
                group.setDiscussionID(atts.getValue("discussionId"));
                groups.add(group);
            } else if (localName.equalsIgnoreCase("MEMBERS")) {

                // MEMBER tags add to the list created most recently, so members always belong to
                // the group whose MEMBERS element was opened last.
                members = new ArrayList<>();
                group.setMembers(members);

            } else if (localName.equals("MEMBER")) {
                isInMember = true;
                member = new Member();
                member.setId(atts.getValue("id"));
                members.add(member);
            }

        } catch (Exception e) {
            // Exceptions are logged and swallowed, so a failure on one element does not stop the
            // parse.
            Log.e(getClass().getSimpleName(), " :rasied in startElement().." + e.toString());
        }

    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {

        try {
            String nodeVal = nodeData.toString().trim();
            if (isInGroup) {
                // The flag routes tag names that both levels share. IMAGE or ISERVGUID inside a
                // MEMBER set the member's fields, and elsewhere inside a GROUP they set the
                // group's fields.
                if (isInMember) {
                    if (localName.equalsIgnoreCase("MEMBERNAME")) {
                        member.setName(nodeVal);
                    } else if (localName.equalsIgnoreCase("IMAGE")) {
                        member.setUrlToImage(nodeVal);
                    } else if (localName.equalsIgnoreCase("ISERVGUID")) {
                        member.setIservID(nodeVal);
                    }
                } else {

                    if (localName.equalsIgnoreCase("GROUPNAME"))
                        group.setName(nodeVal);
                    else if (localName.equalsIgnoreCase("DESCRIPTION"))
                        group.setDescription(nodeVal);
                    else if (localName.equalsIgnoreCase("IMAGE"))
                        group.setUrlToImage(nodeVal);
                    else if (localName.equalsIgnoreCase("ISERVGUID"))
                        group.setIservGUID(nodeVal);
                }

            }
            if (localName.equals("MEMBER")) {
                isInMember = false;
            } else if (localName.equals("GROUP")) {
                isInGroup = false;
            }
            // The buffer is cleared at every end tag, so each element's value is the trimmed text
            // gathered since the previous end tag.
            nodeData.setLength(0);

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), " :raised in endElement()" + e.toString());
        }

    }

    @Override
    public void characters(char[] ch, int start, int length) {
        try {
            nodeData.append(ch, start, length);

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), " :raised in characters()..." + e.toString());
        }
    }


    public ArrayList<Group> getData() {
        return groups;
    }

}
