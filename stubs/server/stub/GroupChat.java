/*
 * The group chat's server (com.mirivex.groupchat), part of the stub server (JDK only). It keeps the
 * group chat's users, groups, memberships and messages in memory, seeded from DATA_DIR/groupchat.json when the
 * data folder has one:
 *
 *   {"users":   [{"UserId":"1","FirstName":..,"LastName":..,"Email":..,"Password":..,"LoginType":"0", ...}],
 *    "groups":  [{"GroupId":"1","GroupIdentifier":"CODE","Name":..,"GroupType":"0", ...}],
 *    "members": [{"GroupId":"1","UserId":"1","RoleLabel":"Leader"|"Member","UnreadCount":2, ...}],
 *    "messages": [{"MessageId":"1","GroupId":"1","UserId":"1","Message":.., ...}]}
 *
 * Keys are those the app's Gson models read (UserData, GroupMember, Members; see groupchat.md 4.2);
 * what an entity leaves out gets the defaults below. Each feed (the R.string value, the last path
 * segment) has one method that does the operation on that state and answers in the model's shape,
 * {"rc":0,...}, or {"rc":1,"rm":"why"} when the state refuses it (a wrong code, a taken e-mail, a
 * wrong password). Further areas (messages, events, members, photos, settings) add a list to the
 * state, a section here and their feeds in register().
 */
package stub;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiFunction;

public class GroupChat {
    /** users, groups, members (and the lists later areas add), each a list of entity maps. */
    final Map<String, List<Map<String, Object>>> state = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public GroupChat(File data) {
        File file = new File(data, "groupchat.json");
        Map<String, Object> seed = new LinkedHashMap<>();
        try {
            if (file.isFile())
                seed = (Map<String, Object>) new Json(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).value();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        for (String area : new String[]{"users", "groups", "members"})
            state.put(area, new ArrayList<>());
        seed.forEach((area, list) -> {
            List<Map<String, Object>> entities = state.computeIfAbsent(area, k -> new ArrayList<>());
            for (Object entity : (List<Object>) list)
                entities.add(new LinkedHashMap<>((Map<String, Object>) entity));
        });
    }

    /** Puts the group chat's feeds into the server's handlers (feed name → answer). */
    public void register(Map<String, BiFunction<Map<String, String>, String, String>> handlers) {
        // users
        handlers.put("group_register_feed", (p, b) -> answer(this::signUp, p));
        handlers.put("group_login_feed", (p, b) -> answer(this::login, p));
        handlers.put("group_member_update_password", (p, b) -> answer(this::updatePassword, p));
        handlers.put("group_member_login_settings", (p, b) -> answer(this::loginSettings, p));
        // groups
        handlers.put("group_details_feed", (p, b) -> answer(this::groupDetails, p));
        handlers.put("group_join_feed", (p, b) -> answer(this::join, p));
        handlers.put("group_search_feed", (p, b) -> answer(this::search, p));
        handlers.put("create_group_feed", (p, b) -> answer(this::createGroup, p));
        handlers.put("group_list_user_feed", (p, b) -> answer(this::userGroups, p));
        // messages
        handlers.put("group_messages_list_feed", (p, b) -> answer(this::messages, p));
        handlers.put("group_message_byid", (p, b) -> answer(this::messageById, p));
        // members
        handlers.put("group_members_feed", (p, b) -> answer(this::groupMembers, p));
        handlers.put("group_config_feed", (p, b) -> answer(this::groupConfig, p));
        // direct messages
        handlers.put("group_send_direct_message_feed", (p, b) -> answer(this::sendDirectMessage, form(p, b)));
        handlers.put("group_direct_messages", (p, b) -> answer(this::directMessages, p));
        handlers.put("group_messages_reply_feed", (p, b) -> answer(this::replyDirectMessage, form(p, b)));
        handlers.put("group_direct_message_members_feed", (p, b) -> answer(this::directMessageMembers, p));
        handlers.putIfAbsent("group_messages_events_delete", (p, b) -> answer(this::deleteMessage, p));
    }

    private synchronized String answer(java.util.function.Function<Map<String, String>, Map<String, Object>> feed,
                                       Map<String, String> params) {
        Map<String, Object> reply;
        try {
            reply = feed.apply(params);
        } catch (Refused refused) {
            reply = ok(refused.getMessage());
            reply.put("rc", 1);
        }
        return Json.write(reply);
    }

    /** The state's refusal: answered rc 1 with the message. */
    static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    static Map<String, Object> ok(String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("rc", 0);
        reply.put("rm", message);
        return reply;
    }

    // ---- state -------------------------------------------------------------------------------------

    List<Map<String, Object>> all(String area) {
        return state.computeIfAbsent(area, k -> new ArrayList<>());
    }

    /** The first entity of the area whose key equals the value (ignoring case), or null. */
    Map<String, Object> find(String area, String key, String value) {
        for (Map<String, Object> e : all(area))
            if (value != null && value.equalsIgnoreCase(str(e, key))) return e;
        return null;
    }

    /** The next free numeric id of the area's key. */
    String nextId(String area, String key) {
        long max = 0;
        for (Map<String, Object> e : all(area))
            try {
                max = Math.max(max, Long.parseLong(str(e, key)));
            } catch (NumberFormatException ignored) {
            }
        return String.valueOf(max + 1);
    }

    static String str(Map<String, Object> e, String key) {
        Object v = e.get(key);
        return v == null ? "" : v instanceof Double && (Double) v == Math.rint((Double) v)
                ? String.valueOf(((Double) v).longValue()) : String.valueOf(v);
    }

    static int num(Map<String, Object> e, String key) {
        try {
            return (int) Double.parseDouble(str(e, key));
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    static String param(Map<String, String> params, String key) {
        return params.getOrDefault(key, "").trim();
    }

    Map<String, Object> user(String uid) {
        Map<String, Object> user = find("users", "UserId", uid);
        if (user == null) throw new Refused("Your account was not found. Please sign in again.");
        return user;
    }

    Map<String, Object> groupByCode(String code) {
        Map<String, Object> group = code.isEmpty() ? null : find("groups", "GroupIdentifier", code);
        if (group == null || "1".equals(str(group, "Inactive")))
            throw new Refused("There is no group with the code " + code + ". Please check the code and try again.");
        return group;
    }

    /** The user's membership of the group, or null. */
    Map<String, Object> membership(String gid, String uid) {
        for (Map<String, Object> m : all("members"))
            if (str(m, "GroupId").equals(gid) && str(m, "UserId").equals(uid)) return m;
        return null;
    }

    /** The entities of an area that belong to the group (its messages, events, photos, members). */
    int count(String area, String gid) {
        int n = 0;
        for (Map<String, Object> e : all(area))
            if (str(e, "GroupId").equals(gid) && !"1".equals(str(e, "Inactive"))) n++;
        return n;
    }

    // ---- users -------------------------------------------------------------------------------------

    /** A user as UserData reads it: the password itself is not sent, only whether there is one. */
    static Map<String, Object> userData(Map<String, Object> user, String message) {
        Map<String, Object> reply = ok(message);
        for (String key : new String[]{"UserId", "FirstName", "LastName", "Phone", "Email", "RoleId", "Photo", "LoginType",
                "FaceBookId", "GoogleId", "AppleId", "SocialLoginEmail", "RoleLabel", "CreateAccess", "Inactive"})
            reply.put(key, str(user, key));
        reply.put("Password", str(user, "Password").isEmpty() ? "" : "******");
        return reply;
    }

    /** Sign up (lf 0: e-mail and password p; 1/2/3: Facebook/Google/Apple id lid): a new account; a taken e-mail is refused. */
    Map<String, Object> signUp(Map<String, String> params) {
        String email = param(params, "e"), lf = params.getOrDefault("lf", "0");
        if (param(params, "fn").isEmpty() || email.isEmpty())
            throw new Refused("Please enter your name and e-mail address.");
        if ("0".equals(lf) && param(params, "p").isEmpty())
            throw new Refused("Please choose a password.");
        if (find("users", "Email", email) != null)
            throw new Refused("An account with the e-mail " + email + " already exists. Please log in.");
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("UserId", nextId("users", "UserId"));
        user.put("FirstName", param(params, "fn"));
        user.put("LastName", param(params, "ln"));
        user.put("Email", email);
        user.put("Password", "0".equals(lf) ? params.get("p") : "");
        user.put("RoleLabel", param(params, "r"));
        user.put("DeviceId", param(params, "d"));
        linkLogin(user, lf, param(params, "lid"), email);
        all("users").add(user);
        return userData(user, "Your account has been created.");
    }

    private static void linkLogin(Map<String, Object> user, String lf, String lid, String email) {
        user.put("LoginType", lf);
        String key = "1".equals(lf) ? "FaceBookId" : "2".equals(lf) ? "GoogleId" : "3".equals(lf) ? "AppleId" : null;
        if (key != null) {
            user.put(key, lid);
            user.put("SocialLoginEmail", email);
        }
    }

    /** Log in with e-mail (e) and password (p); with no p the account is answered (to set a password when it has none). */
    Map<String, Object> login(Map<String, String> params) {
        Map<String, Object> user = find("users", "Email", param(params, "e"));
        if (user == null)
            throw new Refused("There is no account with this e-mail address.");
        String password = params.getOrDefault("p", "");
        if (!password.isEmpty() && !password.equals(str(user, "Password")))
            throw new Refused("Invalid e-mail or password.");
        return userData(user, "");
    }

    /** Sets the password (p) of the account uid. */
    Map<String, Object> updatePassword(Map<String, String> params) {
        Map<String, Object> user = user(param(params, "uid"));
        if (params.getOrDefault("p", "").isEmpty())
            throw new Refused("Please enter a password.");
        user.put("Password", params.get("p"));
        return userData(user, "Your password has been saved.");
    }

    /** Changes the linked log-in of the account uid: lf 0 e-mail (e) and password (p), else the provider's id (lid). */
    Map<String, Object> loginSettings(Map<String, String> params) {
        Map<String, Object> user = user(param(params, "uid"));
        String lf = params.getOrDefault("lf", "0"), email = param(params, "e");
        Map<String, Object> other = email.isEmpty() ? null : find("users", "Email", email);
        if (other != null && other != user)
            throw new Refused("The e-mail " + email + " belongs to another account.");
        if ("0".equals(lf)) {
            if (email.isEmpty() || params.getOrDefault("p", "").isEmpty())
                throw new Refused("Please enter your e-mail address and password.");
            user.put("Email", email);
            user.put("Password", params.get("p"));
        } else if (param(params, "lid").isEmpty()) {
            throw new Refused("The sign-in did not give an account.");
        } else if (!email.isEmpty() && str(user, "Email").isEmpty()) {
            user.put("Email", email);
        }
        linkLogin(user, lf, param(params, "lid"), email);
        return ok("Your login settings have been updated.");
    }

    // ---- groups ------------------------------------------------------------------------------------

    static final String[][] GROUP_DEFAULTS = {{"Icon", ""}, {"Type", "0"}, {"GroupType", "0"}, {"IsDirectRepliesOn", "4"},
            {"IsDirectMessagingOn", "2"}, {"IsStudentGroup", "0"}, {"IsGroupApproved", "1"}, {"Inactive", "0"},
            {"Wallpaper", ""}, {"EventCustomFieldLabels", ""}, {"SponsorEmailId", ""}, {"IsUpdateRole", "0"},
            {"IsRoleChangedBy", ""}, {"RolePendingText", ""}, {"MemberPendingText", ""}};

    /** A group as one user sees it (GroupMember): the group, the user's role, unread count and the tab counts. */
    Map<String, Object> groupRow(Map<String, Object> group, String uid) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String[] d : GROUP_DEFAULTS) row.put(d[0], d[1]);
        row.putAll(group);
        String gid = str(group, "GroupId");
        Map<String, Object> m = membership(gid, uid);
        row.put("RoleLabel", m == null ? "" : str(m, "RoleLabel"));
        if (m != null) row.put("Inactive", str(m, "Inactive").isEmpty() ? "0" : str(m, "Inactive"));
        row.put("EasyMemberStatus", m == null ? 0 : num(m, "EasyMemberStatus"));
        row.put("UnreadCount", m == null ? 0 : num(m, "UnreadCount"));
        for (Map<String, Object> leader : all("members"))
            if (str(leader, "GroupId").equals(gid) && "Leader".equals(str(leader, "RoleLabel"))) {
                Map<String, Object> u = find("users", "UserId", str(leader, "UserId"));
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("UserId", str(leader, "UserId"));
                info.put("FirstName", u == null ? "" : str(u, "FirstName"));
                info.put("LastName", u == null ? "" : str(u, "LastName"));
                row.put("LeaderInfo", info);
                break;
            }
        counts(row, gid);
        return row;
    }

    /** A group's details as Members reads them (the sign-up screen's joining group). */
    Map<String, Object> detailsRow(Map<String, Object> group) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String[] d : GROUP_DEFAULTS) row.put(d[0], d[1]);
        row.putAll(group);
        row.put("MembersCount", count("members", str(group, "GroupId")));
        return row;
    }

    /** The group of a code (action=join, gi) for one not signed in: GroupsList; a wrong code is refused. */
    Map<String, Object> groupDetails(Map<String, String> params) {
        Map<String, Object> group = groupByCode(param(params, "gi"));
        Map<String, Object> reply = ok("");
        reply.put("groupdetails", detailsRow(group));
        reply.put("groups", List.of(detailsRow(group)));
        return reply;
    }

    /** The user uid joins the group of the code gi, as a member (pending the leader's approval in a group of GroupType 2). */
    Map<String, Object> join(Map<String, String> params) {
        String uid = param(params, "uid");
        user(uid);
        Map<String, Object> group = groupByCode(param(params, "gi"));
        String gid = str(group, "GroupId");
        Map<String, Object> m = membership(gid, uid);
        boolean pending = "2".equals(str(group, "GroupType"));
        String message = "You are already a member of " + str(group, "Name") + ".";
        if (m == null) {
            m = new LinkedHashMap<>();
            m.put("GroupId", gid);
            m.put("UserId", uid);
            m.put("RoleLabel", "Member");
            m.put("Inactive", pending ? "1" : "0");
            m.put("EasyMemberStatus", pending ? 1 : 0);
            m.put("UnreadCount", count("messages", gid));
            m.put("JoinedOn", String.valueOf(System.currentTimeMillis() / 1000));
            all("members").add(m);
            message = pending ? "Your request to join " + str(group, "Name") + " has been sent to its leader."
                    : "You have joined " + str(group, "Name") + ".";
        }
        Map<String, Object> reply = ok(message);
        reply.put("gid", gid);
        reply.put("groupdetails", groupRow(group, uid));
        return reply;
    }

    /** Groups whose name or code holds the words q (all of them), as Group's Member list. */
    Map<String, Object> search(Map<String, String> params) {
        String q = param(params, "q").toLowerCase(Locale.ROOT);
        if (q.isEmpty()) throw new Refused("Please enter a group name or code.");
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> group : all("groups")) {
            String text = (str(group, "Name") + " " + str(group, "GroupIdentifier")).toLowerCase(Locale.ROOT);
            boolean all = !"1".equals(str(group, "Inactive"));
            for (String word : q.split("\\s+")) all &= text.contains(word);
            if (all) found.add(groupRow(group, param(params, "uid")));
        }
        Map<String, Object> reply = ok("");
        reply.put("Member", found);
        return reply;
    }

    /** A new group (gi code, gn name, se sponsor e-mail) led by uid; a taken code is refused. */
    Map<String, Object> createGroup(Map<String, String> params) {
        String uid = param(params, "uid"), code = param(params, "gi");
        user(uid);
        if (code.isEmpty() || param(params, "gn").isEmpty())
            throw new Refused("Please enter the group's name and code.");
        if (find("groups", "GroupIdentifier", code) != null)
            throw new Refused("The group code " + code + " is already taken. Please choose another code.");
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("GroupId", nextId("groups", "GroupId"));
        group.put("GroupIdentifier", code);
        group.put("Name", param(params, "gn"));
        group.put("SponsorEmailId", param(params, "se"));
        group.put("GroupCreatorId", uid);
        group.put("CreatedOn", String.valueOf(System.currentTimeMillis() / 1000));
        all("groups").add(group);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("GroupId", group.get("GroupId"));
        m.put("UserId", uid);
        m.put("RoleLabel", "Leader");
        m.put("Inactive", "0");
        all("members").add(m);
        Map<String, Object> reply = ok("Your group has been created.");
        reply.put("gid", group.get("GroupId"));
        reply.put("groupdetails", groupRow(group, uid));
        return reply;
    }

    /** The groups of the user uid: Leader and Member lists of GroupMember rows, with the server's time. */
    Map<String, Object> userGroups(Map<String, String> params) {
        String uid = param(params, "uid");
        user(uid);
        List<Object> leader = new ArrayList<>(), member = new ArrayList<>();
        for (Map<String, Object> m : all("members")) {
            Map<String, Object> group = str(m, "UserId").equals(uid) ? find("groups", "GroupId", str(m, "GroupId")) : null;
            if (group != null && !"1".equals(str(group, "Inactive")))
                ("Leader".equals(str(m, "RoleLabel")) ? leader : member).add(groupRow(group, uid));
        }
        Map<String, Object> reply = ok("");
        reply.put("Leader", leader);
        reply.put("Member", member);
        reply.put("server_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        return reply;
    }

    // ---- messages ----------------------------------------------------------------------------------

    static final String[][] MESSAGE_DEFAULTS = {{"Message", ""}, {"Title", ""}, {"IsDirectMessage", "0"},
            {"IsMarkedImportant", "0"}, {"attachmentTypeLabel", ""}, {"Inactive", "0"}, {"IsModified", "0"}};

    /** A member's group (uid, gid): refused to one who is not an active member. */
    Map<String, Object> memberOf(String gid, String uid) {
        Map<String, Object> m = membership(gid, uid);
        if (m == null || "1".equals(str(m, "Inactive")))
            throw new Refused("You are not a member of this group.");
        return m;
    }

    /** The tab counts of the group, as the tab feeds' replies carry them. */
    void counts(Map<String, Object> reply, String gid) {
        reply.put("MessagesCount", count("messages", gid));
        reply.put("EventsCount", count("events", gid));
        reply.put("PhotosCount", count("photos", gid));
        reply.put("MembersCount", count("members", gid));
    }

    /** A message as the lists show it to the user uid: the defaults, the stored message, what is counted from the state. */
    Map<String, Object> messageRow(Map<String, Object> message, String uid) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String[] d : MESSAGE_DEFAULTS) row.put(d[0], d[1]);
        row.putAll(message);
        directMessageCount(row);
        return row;
    }

    /** One message of the group (uid, gid, msid), as a MessagesList of one. */
    Map<String, Object> messageById(Map<String, String> params) {
        String gid = param(params, "gid"), msid = param(params, "msid");
        Map<String, Object> m = memberOf(gid, param(params, "uid"));
        for (Map<String, Object> message : all("messages"))
            if (str(message, "GroupId").equals(gid) && str(message, "MessageId").equals(msid) && !"1".equals(str(message, "Inactive"))) {
                Map<String, Object> reply = ok("");
                reply.put("messages", new ArrayList<Object>(List.of(messageRow(message, str(m, "UserId")))));
                counts(reply, gid);
                return reply;
            }
        throw new Refused("This message is no longer available.");
    }

    /** The group's messages (uid, gid), newest first, with the tab counts; listing them reads them (UnreadCount 0). */
    Map<String, Object> messages(Map<String, String> params) {
        String gid = param(params, "gid");
        Map<String, Object> m = memberOf(gid, param(params, "uid"));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> message : all("messages"))
            if (str(message, "GroupId").equals(gid) && !"1".equals(str(message, "Inactive")) && sees(message, str(m, "UserId")))
                list.add(0, messageRow(message, str(m, "UserId")));
        m.put("UnreadCount", 0);
        int pending = 0;
        for (Map<String, Object> other : all("members"))
            if (str(other, "GroupId").equals(gid) && num(other, "EasyMemberStatus") == 1 && "1".equals(str(other, "Inactive"))) pending++;
        Map<String, Object> reply = ok("");
        reply.put("messages", list);
        reply.put("UnApproveMemberCount", "Leader".equals(str(m, "RoleLabel")) ? String.valueOf(pending) : "0");
        reply.put("UnApprovePhotoCount", "0");
        counts(reply, gid);
        return reply;
    }

    // ---- direct messages ---------------------------------------------------------------------------
    // A thread's first message is in "messages" (IsDirectMessage "1", To: the other person, ParentMessageId: its own
    // MessageId); its replies are in "directmessages" (ParentMessageId: the thread, MessageId "<thread>-<n>").

    /** The query, and the fields of a multipart body (a photo reply), as one map. */
    static Map<String, String> form(Map<String, String> params, String body) {
        Map<String, String> all = new LinkedHashMap<>(params);
        if (body.startsWith("--")) all.putAll(StubServer.parts(body, "boundary=" + body.substring(2, body.indexOf("\r\n"))));
        return all;
    }

    /** A typed text as the app sends it (percent-encoded once more by Constants.getEncodedValue). */
    static String text(Map<String, String> params, String key) {
        return java.net.URLDecoder.decode(params.getOrDefault(key, ""), StandardCharsets.UTF_8).trim();
    }

    /** Whether the user uid sees the message: any message of the group, a direct one only by its two people. */
    boolean sees(Map<String, Object> message, String uid) {
        return !"1".equals(str(message, "IsDirectMessage")) || str(message, "UserId").equals(uid) || str(message, "To").equals(uid);
    }

    /** The thread's first message (prid, of the group gid), refused to one who is not one of its people. */
    Map<String, Object> thread(String gid, String prid, String uid) {
        memberOf(gid, uid);
        Map<String, Object> first = find("messages", "MessageId", prid);
        if (first == null || !str(first, "GroupId").equals(gid) || "1".equals(str(first, "Inactive"))
                || !"1".equals(str(first, "IsDirectMessage")) || !sees(first, uid))
            throw new Refused("This message is no longer available.");
        return first;
    }

    /** The thread's messages, the first one and its replies, oldest first. */
    List<Map<String, Object>> threadMessages(Map<String, Object> first) {
        List<Map<String, Object>> list = new ArrayList<>(List.of(first));
        for (Map<String, Object> reply : all("directmessages"))
            if (str(reply, "ParentMessageId").equals(str(first, "MessageId")) && !"1".equals(str(reply, "Inactive"))) list.add(reply);
        return list;
    }

    /** directMessageCount of a direct message's row: the messages of its thread. */
    void directMessageCount(Map<String, Object> row) {
        if ("1".equals(str(row, "IsDirectMessage"))) row.put("directMessageCount", threadMessages(row).size());
    }

    /** A new direct message (gid, uid, to, ms or a photo; rmid: the group message it answers) to another member of the group. */
    Map<String, Object> sendDirectMessage(Map<String, String> params) {
        String gid = param(params, "gid"), uid = param(params, "uid"), to = param(params, "to");
        memberOf(gid, uid);
        Map<String, Object> group = find("groups", "GroupId", gid), other = membership(gid, to);
        if ("0".equals(str(group, "IsDirectMessagingOn")))
            throw new Refused("Direct messages are turned off in this group.");
        if (other == null || "1".equals(str(other, "Inactive")) || to.equals(uid))
            throw new Refused("This person is not a member of the group.");
        Map<String, Object> message = newDirectMessage(nextId("messages", "MessageId"), gid, uid, params);
        message.put("ParentMessageId", message.get("MessageId"));
        message.put("RootMessageId", param(params, "rmid"));
        message.put("IsDirectMessage", "1");
        message.put("To", to);
        all("messages").add(message);
        Map<String, Object> reply = ok("Message sent.");
        reply.put("MessageId", message.get("MessageId"));
        return reply;
    }

    /** A message of a thread: text ms (mat a) or a photo (mat photo, the multipart part Photo); id: the thread's first
     *  message's (a number), or that id, "-" and the reply's number. */
    Map<String, Object> newDirectMessage(String id, String gid, String uid, Map<String, String> params) {
        String ms = text(params, "ms");
        boolean photo = "photo".equals(param(params, "mat"));
        if (photo ? params.getOrDefault("Photo", "").isEmpty() : ms.isEmpty())
            throw new Refused(photo ? "The photo did not arrive." : "Please enter a message.");
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("MessageId", id);
        long now = System.currentTimeMillis();
        message.put("GroupId", gid);
        message.put("UserId", uid);
        message.put("Message", ms);
        message.put("attachmentTypeLabel", photo ? "photo" : "");
        message.put("Photo", photo ? "https://localhost:8443/stored/dm_photo_" + id + ".jpg" : "");
        message.put("ModifiedOn", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new java.util.Date(now)));
        message.put("CreatedOnTimeStamp", now / 1000);
        return message;
    }

    /** A reply in the thread pmi: text ms (mat a) or a photo (mat photo, the multipart part Photo). */
    Map<String, Object> replyDirectMessage(Map<String, String> params) {
        String gid = param(params, "gid"), uid = param(params, "uid");
        Map<String, Object> first = thread(gid, param(params, "pmi"), uid);
        Map<String, Object> reply = newDirectMessage(first.get("MessageId") + "-" + (all("directmessages").stream()
                .filter(r -> str(r, "ParentMessageId").equals(str(first, "MessageId"))).count() + 1), gid, uid, params);
        reply.put("ParentMessageId", first.get("MessageId"));
        all("directmessages").add(reply);
        Map<String, Object> answer = ok("");
        answer.put("MessageId", reply.get("MessageId"));
        return answer;
    }

    /** The thread (uid, gid, prid) as DirectMessages: its messages under a header a day, and how many take part. */
    Map<String, Object> directMessages(Map<String, String> params) {
        Map<String, Object> first = thread(param(params, "gid"), param(params, "prid"), param(params, "uid"));
        List<Object> days = new ArrayList<>();
        Map<String, Object> day = null;
        for (Map<String, Object> message : threadMessages(first)) {
            String date = str(message, "ModifiedOn").substring(0, 10);
            if (day == null || !str(day, "header").startsWith(date)) {
                day = new LinkedHashMap<>();
                day.put("header", date + " 00:00");
                day.put("messages", new ArrayList<Object>());
                days.add(day);
            }
            Map<String, Object> row = new LinkedHashMap<>();
            for (String[] d : MESSAGE_DEFAULTS) row.put(d[0], d[1]);
            row.putAll(message);
            Map<String, Object> u = find("users", "UserId", str(message, "UserId"));
            for (String key : new String[]{"FirstName", "LastName", "mPhoto"}) row.put(key, u == null ? "" : str(u, key));
            ((List<Object>) day.get("messages")).add(row);
        }
        Map<String, Object> reply = ok("");
        reply.put("MemberCountText", "2 members");
        reply.put("directmessages", days);
        return reply;
    }

    /** The people of the thread (uid, gid, prid) as MembersList rows. */
    Map<String, Object> directMessageMembers(Map<String, String> params) {
        Map<String, Object> first = thread(param(params, "gid"), param(params, "prid"), param(params, "uid"));
        Map<String, Object> reply = groupMembers(params);
        ((List<Object>) reply.get("members")).removeIf(row -> !sees(first, str((Map<String, Object>) row, "UserId")));
        return reply;
    }

    /** Deletes a message (t=1, id) of the group gid, by its author or a leader; a direct message's whole thread goes. */
    Map<String, Object> deleteMessage(Map<String, String> params) {
        String gid = param(params, "gid"), uid = param(params, "uid"), id = param(params, "id");
        Map<String, Object> m = memberOf(gid, uid), message = find("directmessages", "MessageId", id);
        if (message != null) message = find("messages", "MessageId", str(message, "ParentMessageId"));
        else message = find("messages", "MessageId", id);
        if (message == null || !str(message, "GroupId").equals(gid) || "1".equals(str(message, "Inactive")))
            throw new Refused("This message is no longer available.");
        if (!"Leader".equals(str(m, "RoleLabel")) && !str(message, "UserId").equals(uid))
            throw new Refused("Only a leader or its author can delete this message.");
        message.put("Inactive", "1");
        return ok("The message has been deleted.");
    }

    // ---- members and settings (the members tab; the settings that a join request push is routed by) ---

    /** The members of the group gid (uid one of them) as Members rows, leaders first, with the tab counts (MembersList). */
    Map<String, Object> groupMembers(Map<String, String> params) {
        String gid = param(params, "gid"), uid = param(params, "uid");
        user(uid);
        if (membership(gid, uid) == null) throw new Refused("You are not a member of this group.");
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> m : all("members")) {
            Map<String, Object> u = str(m, "GroupId").equals(gid) ? find("users", "UserId", str(m, "UserId")) : null;
            if (u == null) continue;
            Map<String, Object> row = new LinkedHashMap<>(m);
            for (String key : new String[]{"FirstName", "LastName", "Email", "Phone", "mPhoto"}) row.put(key, str(u, key));
            row.put("Inactive", str(m, "Inactive").isEmpty() ? "0" : str(m, "Inactive"));
            row.put("IsLeader", "Leader".equals(str(m, "RoleLabel")) ? 1 : 0);
            row.put("RoleLable", str(m, "RoleLabel"));
            rows.add(row);
        }
        Map<String, Object> reply = ok("");
        reply.put("members", rows);
        reply.put("MembersCount", count("members", gid));
        reply.put("MessagesCount", count("messages", gid));
        reply.put("EventsCount", count("events", gid));
        reply.put("PhotosCount", count("photos", gid));
        reply.put("server_timestamp", System.currentTimeMillis() / 1000);
        return reply;
    }

    /** GroupConfig's keys that the settings screens compare without a null check: "" unless named in CONFIG_DEFAULTS. */
    static final String CONFIG_KEYS = "InstanceId CampusId ModuleId DeviceId CreatedOn ModifiedOn GuestAssociation Children "
            + "StartTime EndTime ApproveKey LastActivityOn LastEmailSentOn";
    static final String[][] CONFIG_DEFAULTS = {{"RoleId", "1"}, {"AliasRoleNames", ""}, {"IsNotificationsOn", "1"},
            {"IsGroupUserEmailNotificationsOn", "1"}, {"IsEmailNotificationOn", "1"}, {"IsPhotoAutoApprovalOn", "1"},
            {"IsCommentsOn", "1"}, {"SilenceType", "0"}, {"SilenceUntilTimeStamp", "0"}, {"IsEnabled", "1"},
            {"IsMemberAgeLimitOn", "0"}, {"IsAvailableHoursOn", "0"}, {"IsLeaderOnlyNOn", "0"}, {"IsMemberOnlyNOn", "0"},
            {"IsMNOn", "1"}, {"IsENOn", "1"}, {"IsCNOn", "1"}, {"IsPNOn", "1"}, {"IsLNOn", "1"}, {"IsLeaderOnlyEmailNOn", "0"},
            {"IsMEmailNOn", "1"}, {"IsEEmailNOn", "1"}, {"IsCEmailNOn", "1"}, {"IsPEmailNOn", "1"}};

    /** The settings of the group gid as its member uid sees them (GroupConfig): the group, the user and the role. */
    Map<String, Object> groupConfig(Map<String, String> params) {
        String gid = param(params, "gid"), uid = param(params, "uid");
        Map<String, Object> user = user(uid), m = membership(gid, uid), group = find("groups", "GroupId", gid);
        if (m == null || group == null) throw new Refused("You are not a member of this group.");
        Map<String, Object> reply = userData(user, "");
        for (String key : CONFIG_KEYS.split(" ")) reply.put(key, "");
        for (String[] d : GROUP_DEFAULTS) reply.put(d[0], d[1]);
        for (String[] d : CONFIG_DEFAULTS) reply.put(d[0], d[1]);
        reply.putAll(group);
        reply.put("RoleLable", str(m, "RoleLabel"));
        reply.put("IsDirectMessagingOn", num(reply, "IsDirectMessagingOn"));
        return reply;
    }

    // ---- JSON --------------------------------------------------------------------------------------

    /** A tiny JSON reader (objects as Map, arrays as List, String, Double, Boolean, null) and writer. */
    static class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                while (!next('}')) {
                    String key = (String) value();
                    next(':');
                    map.put(key, value());
                    next(',');
                }
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                while (!next(']')) {
                    list.add(value());
                    next(',');
                }
                return list;
            }
            if (c == '"') {
                StringBuilder sb = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    char ch = s.charAt(i);
                    if (ch == '\\') {
                        ch = s.charAt(++i);
                        if (ch == 'u') {
                            ch = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                            i += 4;
                        } else if (ch == 'n') ch = '\n';
                        else if (ch == 't') ch = '\t';
                        else if (ch == 'r') ch = '\r';
                    }
                    sb.append(ch);
                }
                i++;
                return sb.toString();
            }
            int start = i;
            while (i < s.length() && ",]} \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String word = s.substring(start, i);
            return word.equals("null") ? null : word.equals("true") || word.equals("false") ? Boolean.valueOf(word)
                    : Double.valueOf(word);
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        /** Consumes c (after blanks) when it comes next. */
        private boolean next(char c) {
            skip();
            if (i < s.length() && s.charAt(i) == c) {
                i++;
                return true;
            }
            return false;
        }

        static String write(Object v) {
            if (v == null) return "null";
            if (v instanceof Map) {
                StringBuilder sb = new StringBuilder("{");
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet())
                    sb.append(sb.length() > 1 ? "," : "").append(write(String.valueOf(e.getKey()))).append(':').append(write(e.getValue()));
                return sb.append('}').toString();
            }
            if (v instanceof List) {
                StringBuilder sb = new StringBuilder("[");
                for (Object o : (List<?>) v) sb.append(sb.length() > 1 ? "," : "").append(write(o));
                return sb.append(']').toString();
            }
            if (v instanceof Double && (Double) v == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
            if (v instanceof Number || v instanceof Boolean) return String.valueOf(v);
            StringBuilder sb = new StringBuilder("\"");
            for (char c : String.valueOf(v).toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            return sb.append('"').toString();
        }
    }
}
