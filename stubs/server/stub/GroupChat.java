/*
 * The group chat's server (com.mirivex.groupchat), part of the stub server (JDK only). It keeps the
 * group chat's users, groups, memberships and messages in memory, seeded from DATA_DIR/groupchat.json when the
 * data folder has one:
 *
 *   {"users":   [{"UserId":"1","FirstName":..,"LastName":..,"Email":..,"Password":..,"LoginType":"0", ...}],
 *    "groups":  [{"GroupId":"1","GroupIdentifier":"CODE","Name":..,"GroupType":"0", ...}],
 *    "members": [{"GroupId":"1","UserId":"1","RoleLabel":"Leader"|"Member","UnreadCount":2, ...}],
 *    "messages": [{"MessageId":"1","GroupId":"1","UserId":"1","Message":.., "ReadBy":["2"], ...}]}
 * (a message's ReadBy: the users who have opened it; the others see it UnRead), and likewise "comments",
 * "likes", "answers", "directmessages", "events", "attendance", "photos" and "places" (each section below gives
 * its list's format). Beside it the data folder may hold forecast.json (events' forecasts), the icon lists
 * (group_default_icons.json, ...) and .ics files that an iCal link names.
 *
 * Keys are those the app's Gson models read (UserData, GroupMember, Members; see groupchat.md 4.2);
 * what an entity leaves out gets the defaults below. Each feed (the R.string value, the last path
 * segment) has one method that does the operation on that state and answers in the model's shape,
 * {"rc":0,...}, or {"rc":1,"rm":"why"} when the state refuses it (a wrong code, a taken e-mail, a
 * wrong password). An area adds a list to the state, a section here and its feeds in register(). An uploaded file (a photo, a file message's file) is kept in uploads, by the path of the
 * URL handed out for it, where StubServer serves it.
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
    /** The uploaded files' bytes, by the path of their URL. */
    final Map<String, byte[]> uploads = new java.util.concurrent.ConcurrentHashMap<>();
    /** The data folder (the events' forecasts, forecast.json). */
    final File data;
    /** The scheduled messages not yet counted unread (until their time). */
    final List<Map<String, Object>> later = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public GroupChat(File data) {
        this.data = data;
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
        for (Map<String, Object> group : all("groups"))
            if (str(group, "Icon").isEmpty()) group.put("Icon", defaultIcon());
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
        handlers.put("group_messages_create_feed", (p, b) -> answer(this::createMessage, form(p, b)));
        handlers.put("group_message_photos_create_feed", (p, b) -> answer(this::addPhoto, form(p, b)));
        handlers.put("group_swnmessage_photos_create_feed", (p, b) -> answer(this::addPhoto, form(p, b)));
        handlers.put("group_messages_update_feed", (p, b) -> answer(this::editMessage, p));
        // reactions, votes and answers
        handlers.put("group_message_likes_post", (p, b) -> answer(this::react, p));
        handlers.put("group_message_likes_list_feed", (p, b) -> answer(this::reactions, p));
        handlers.put("group_message_attachment_reply_feed", (p, b) -> answer(this::reply, p));
        handlers.put("group_poll_voters_feed", (p, b) -> answer(this::voters, p));
        // comments
        handlers.put("group_message_comments", (p, b) -> answer(this::comments, p));
        handlers.put("group_comment_post", (p, b) -> answer(this::comment, form(p, b)));
        handlers.put("group_comment_update", (p, b) -> answer(this::comment, form(p, b)));
        handlers.put("group_comments_delete", (p, b) -> answer(this::deleteComment, p));
        handlers.put("group_messages_events_delete", (p, b) -> answer(this::deleteMessage, p));
        // members and roles
        handlers.put("group_member_role_update_feed", (p, b) -> answer(this::roleUpdate, p));
        handlers.put("group_member_status_change", (p, b) -> answer(this::memberStatus, p));
        handlers.put("group_quick_add_members_feed", (p, b) -> answer(this::quickAdd, p));
        handlers.put("group_nonsp_members_feed", (p, b) -> answer(this::addNonSPMember, p));
        // members
        handlers.put("group_members_feed", (p, b) -> answer(this::groupMembers, p));
        handlers.put("group_config_feed", (p, b) -> answer(this::groupConfig, p));
        // events
        handlers.put("group_events_feed", (p, b) -> answer(this::groupEvents, p));
        handlers.put("group_events_create_feed", (p, b) -> answer(this::createEvent, p));
        handlers.put("group_events_update_feed", (p, b) -> answer(this::updateEvent, p));
        // places (the event location's search: LocationActivity)
        handlers.put("place_autocomplete", (p, b) -> Json.write(places(p)));
        handlers.put("place_details", (p, b) -> Json.write(place(p)));
        handlers.put("group_event_attendance_feed", (p, b) -> answer(this::attendance, p));
        handlers.put("calendarical_feed", (p, b) -> calendar(p));
        handlers.put("group_save_ical_feed", (p, b) -> answer(this::saveIcal, p));
        handlers.put("group_event_report_feed", (p, b) -> report(p));
        // direct messages
        handlers.put("group_send_direct_message_feed", (p, b) -> answer(this::sendDirectMessage, form(p, b)));
        handlers.put("group_direct_messages", (p, b) -> answer(this::directMessages, p));
        handlers.put("group_messages_reply_feed", (p, b) -> answer(this::replyDirectMessage, form(p, b)));
        handlers.put("group_direct_message_members_feed", (p, b) -> answer(this::directMessageMembers, p));
        // photos
        handlers.put("group_photos_list_feed", (p, b) -> answer(this::photos, p));
        handlers.put("group_photos_create_feed", (p, b) -> answer(this::createPhoto, form(p, b)));
        handlers.put("group_pending_photos_feed", (p, b) -> answer(this::pendingPhotos, p));
        // files
        handlers.put("group_files_feed", (p, b) -> answer(this::files, p));
        // settings (group_config_feed above; the icon lists are the data folder's group_default_icons, group_profile_default_icons
        // and group_wallpaper_default_images_feed files)
        handlers.put("group_settings_feed", (p, b) -> answer(this::settings, p));
        handlers.put("group_administrators_feed", (p, b) -> answer(this::administrators, p));
    }

    private synchronized String answer(java.util.function.Function<Map<String, String>, Map<String, Object>> feed,
                                       Map<String, String> params) {
        Map<String, Object> reply;
        try {
            due();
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

    /** The author uid's name and photo, which a new message (a group's or a direct one) carries. */
    void author(Map<String, Object> message, String uid) {
        Map<String, Object> user = user(uid);
        for (String key : new String[]{"FirstName", "LastName", "mPhoto", "mPhoto2x"}) message.put(key, str(user, key));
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

    /** The entities of an area that belong to the group (its events, photos, members). */
    int count(String area, String gid) {
        if (area.equals("photos")) return groupPhotos(gid, true).size();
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
        for (String key : new String[]{"IsUpdateRole", "IsRoleChangedBy", "RolePendingText"}) if (m != null && m.containsKey(key)) row.put(key, m.get(key));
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
        counts(row, gid, uid);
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
            m.put("UnreadCount", all("messages").stream().filter(e -> listed(e, gid, uid)).count());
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

    /** The icon of a group that has none (a new one, one seeded without): the first of the default icons that the data
     *  folder serves (group_default_icons), or none. */
    String defaultIcon() {
        try {
            Map<?, ?> list = (Map<?, ?>) new Json(Files.readString(new File(data, "group_default_icons.json").toPath())).value();
            return String.valueOf(((List<?>) list.get("result")).get(0));
        } catch (IOException | RuntimeException none) {
            return "";
        }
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
        group.put("Icon", defaultIcon());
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

    /** The membership m if it is an active leader's; otherwise refused with the refusal. */
    static Map<String, Object> leader(Map<String, Object> m, String refusal) {
        if (m == null || "1".equals(str(m, "Inactive")) || !"Leader".equals(str(m, "RoleLabel"))) throw new Refused(refusal);
        return m;
    }

    /** The tab counts of the group, as the tab feeds' replies carry them to the member uid: the messages its list shows. */
    void counts(Map<String, Object> reply, String gid, String uid) {
        reply.put("MessagesCount", all("messages").stream().filter(e -> listed(e, gid, uid)).count());
        reply.put("EventsCount", count("events", gid));
        reply.put("PhotosCount", count("photos", gid));
        reply.put("MembersCount", count("members", gid));
    }

    /** A message as the lists show it to the user uid: the defaults, the stored message, what is counted from the state. */
    Map<String, Object> messageRow(Map<String, Object> message, String uid) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String[] d : MESSAGE_DEFAULTS) row.put(d[0], d[1]);
        row.putAll(message);
        unread(row, uid);
        reactionsAndVotes(row, uid);
        comments(row, uid);
        directMessageCount(row);
        return row;
    }

    /** One message of the group (uid, gid, msid), as a MessagesList of one. */
    Map<String, Object> messageById(Map<String, String> params) {
        String gid = param(params, "gid"), uid = param(params, "uid");
        Map<String, Object> message = message(gid, param(params, "msid"), uid);
        read(message, uid);
        Map<String, Object> reply = ok("");
        reply.put("messages", new ArrayList<Object>(List.of(messageRow(message, uid))));
        counts(reply, gid, uid);
        return reply;
    }

    /** The group's messages (uid, gid), newest first, with the tab counts; listing them reads them (UnreadCount 0). */
    Map<String, Object> messages(Map<String, String> params) {
        String gid = param(params, "gid");
        Map<String, Object> m = memberOf(gid, param(params, "uid"));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> message : all("messages"))
            if (listed(message, gid, str(m, "UserId")))
                list.add(0, messageRow(message, str(m, "UserId")));
        m.put("UnreadCount", 0);
        int pending = 0;
        for (Map<String, Object> other : all("members"))
            if (str(other, "GroupId").equals(gid) && num(other, "EasyMemberStatus") == 1 && "1".equals(str(other, "Inactive"))) pending++;
        Map<String, Object> reply = ok("");
        reply.put("messages", list);
        reply.put("UnApproveMemberCount", "Leader".equals(str(m, "RoleLabel")) ? String.valueOf(pending) : "0");
        reply.put("UnApprovePhotoCount", "Leader".equals(str(m, "RoleLabel")) ? String.valueOf(groupPhotos(gid, false).size()) : "0");
        counts(reply, gid, str(m, "UserId"));
        return reply;
    }

    /** UnRead 1 while the user has not opened a message of another's (its ReadBy list of user ids). */
    static void unread(Map<String, Object> row, String uid) {
        Object readBy = row.remove("ReadBy");
        row.put("UnRead", str(row, "UserId").equals(uid) || readBy instanceof List && ((List<?>) readBy).contains(uid) ? 0 : 1);
        row.putIfAbsent("PhotoList", new ArrayList<>());
    }

    /** A new message of uid: one more unread for each other member whose group's messages list it (a thread's, its other
     *  person); a scheduled one counts from its time (due). */
    void unreadBy(Map<String, Object> message, String uid) {
        if (!shown(message, "")) later.add(message);
        for (Map<String, Object> m : all("members"))
            if (!str(m, "UserId").equals(uid) && listed(message, str(m, "GroupId"), str(m, "UserId")))
                m.put("UnreadCount", num(m, "UnreadCount") + 1);
    }

    /** The scheduled messages whose time has come are counted unread now (each feed asks first). */
    void due() {
        for (Map<String, Object> message : new ArrayList<>(later))
            if (shown(message, "") && later.remove(message)) unreadBy(message, str(message, "UserId"));
    }

    /** The user uid has opened the message. */
    @SuppressWarnings("unchecked")
    static void read(Map<String, Object> message, String uid) {
        List<Object> readBy = (List<Object>) message.computeIfAbsent("ReadBy", k -> new ArrayList<>());
        if (!readBy.contains(uid)) readBy.add(uid);
    }

    /** Listed to uid: a message whose photos have all come (Uploading off), and a scheduled one from its time (to its author before). */
    static boolean shown(Map<String, Object> message, String uid) {
        if ("1".equals(str(message, "Uploading"))) return false;
        if (!"1".equals(str(message, "IsScheduleOn")) || str(message, "UserId").equals(uid)) return true;
        try {
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            format.setTimeZone(java.util.TimeZone.getTimeZone(str(message, "TimeZone")));
            return format.parse(str(message, "ScheduleTime")).getTime() <= System.currentTimeMillis();
        } catch (java.text.ParseException e) {
            return true;
        }
    }

    /**
     * The params of a form post, or of a multipart upload (its text parts; a file part's name as FILE_<part>, its
     * bytes, a char each, as BYTES_<part>).
     */
    static Map<String, String> form(Map<String, String> params, String body) {
        Map<String, String> all = new LinkedHashMap<>(params);
        if (!body.startsWith("--")) return all;
        all.putAll(StubServer.parts(body, "boundary=" + body.substring(2, body.indexOf("\r\n"))));
        java.util.regex.Matcher file = java.util.regex.Pattern.compile("(?s)name=\"([^\"]*)\"; filename=\"([^\"]*)\".*?\r\n\r\n(.*?)\r\n"
                + java.util.regex.Pattern.quote(body.substring(0, body.indexOf("\r\n")))).matcher(body);
        while (file.find()) {
            all.put("FILE_" + file.group(1), file.group(2));
            all.put("BYTES_" + file.group(1), file.group(3));
        }
        return all;
    }

    /** The URL of the uploaded file part (its bytes kept to be served there) at path. */
    String upload(String path, Map<String, String> params, String part) {
        uploads.put(path, params.getOrDefault("BYTES_" + part, "").getBytes(StandardCharsets.ISO_8859_1));
        return "https://localhost:8443" + path;
    }

    static String decoded(String text) {
        try {
            return java.net.URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * A new message of uid in gid (NewMessageActivity, the photo and file tabs): ms (percent-encoded) and mat a (text),
     * photo (the first of phcount photos; the rest join by msid), mcq (qs, op1..op4), q (qs), location (loca, addr, lat,
     * long, mapt) or file (the att part); imp important, st a time to send it from. Nothing to send is refused.
     */
    Map<String, Object> createMessage(Map<String, String> params) {
        String gid = param(params, "gid"), uid = param(params, "uid"), mat = param(params, "mat"), text = decoded(param(params, "ms"));
        memberOf(gid, uid);
        boolean poll = mat.equals("mcq") || mat.equals("q");
        if (poll && (param(params, "qs").isEmpty() || mat.equals("mcq") && (param(params, "op1").isEmpty() || param(params, "op2").isEmpty())))
            throw new Refused("Please enter a question" + (mat.equals("q") ? "." : " and at least two options."));
        if (text.trim().isEmpty() && !poll && !mat.equals("photo") && !mat.equals("file")
                && (!mat.equals("location") || param(params, "loca").isEmpty() && param(params, "addr").isEmpty()))
            throw new Refused("Please enter a message.");
        Map<String, Object> message = new LinkedHashMap<>();
        String msid = nextId("messages", "MessageId");
        long now = System.currentTimeMillis() / 1000;
        message.put("MessageId", msid);
        message.put("GroupId", gid);
        message.put("UserId", uid);
        message.put("msgAdmin", uid);
        author(message, uid);
        message.put("Message", text);
        message.put("IsMarkedImportant", "1".equals(param(params, "imp")) ? "1" : "0");
        message.put("attachmentTypeLabel", mat.equals("file") ? "attachment" : mat.equals("a") ? "" : mat);
        message.put("Question", param(params, "qs"));
        for (int i = 1; i <= 4; i++) message.put("Option" + i, param(params, "op" + i));
        message.put("Location", param(params, "loca"));
        message.put("Address", param(params, "addr"));
        message.put("Latitude", param(params, "lat"));
        message.put("Longitude", param(params, "long"));
        message.put("MapType", param(params, "mapt"));
        if (mat.equals("file"))
            message.put("Attachment", upload("/files/" + msid + "_____" + params.getOrDefault("FILE_att", "file"), params, "att"));
        message.put("IsScheduleOn", param(params, "st").isEmpty() ? "0" : "1");
        message.put("ScheduleTime", param(params, "st"));
        message.put("TimeZone", param(params, "tz"));
        message.put("CreatedOnTimeStamp", now);
        message.put("MsgSortingTimeStamp", now);
        message.put("ReadBy", new ArrayList<>(List.of(uid)));
        all("messages").add(message);
        unreadBy(message, uid);
        if (mat.equals("photo")) photo(message, params);
        Map<String, Object> reply = ok(param(params, "st").isEmpty() ? "Message sent." : "Message scheduled.");
        reply.put("msid", msid);
        return reply;
    }

    /** A photo (the Photo part) of the message msid of uid; until the last (islph 1) the message is not listed. */
    @SuppressWarnings("unchecked")
    void photo(Map<String, Object> message, Map<String, String> params) {
        List<Object> photos = (List<Object>) message.computeIfAbsent("PhotoList", k -> new ArrayList<>());
        Map<String, Object> photo = new LinkedHashMap<>();
        String id = str(message, "MessageId") + "_" + (photos.size() + 1);
        photo.put("PhotoId", id);
        photo.put("Image", upload("/photos/" + id + "_" + params.getOrDefault("FILE_Photo", "photo.jpg"), params, "Photo"));
        photo.put("Image2x", photo.get("Image"));
        photo.put("MessageId", str(message, "MessageId"));
        photo.put("UserId", str(message, "UserId"));
        photo.put("GroupId", str(message, "GroupId"));
        photo.put("Width", "300");
        photo.put("Height", "200");
        photos.add(photo);
        message.put("PhotoCount", photos.size());
        message.put("Uploading", "1".equals(param(params, "islph")) ? "0" : "1");
    }

    /** The next photo of a message (msid) that its first photo created. */
    Map<String, Object> addPhoto(Map<String, String> params) {
        Map<String, Object> message = find("messages", "MessageId", param(params, "msid"));
        if (message == null || !str(message, "UserId").equals(param(params, "uid")))
            throw new Refused("Unable to upload photo, please try later.");
        photo(message, params);
        Map<String, Object> reply = ok("");
        reply.put("msid", str(message, "MessageId"));
        return reply;
    }

    /** A new text (ms) and importance (imp) of the message msid, by its author: marked edited (IsModified 1). */
    Map<String, Object> editMessage(Map<String, String> params) {
        String uid = param(params, "uid"), text = decoded(param(params, "ms"));
        memberOf(param(params, "gid"), uid);
        Map<String, Object> message = find("messages", "MessageId", param(params, "msid"));
        if (message == null || !str(message, "GroupId").equals(param(params, "gid")))
            throw new Refused("This message is no longer available.");
        if (!str(message, "UserId").equals(uid))
            throw new Refused("Only its author can edit this message.");
        if (text.trim().isEmpty() && str(message, "attachmentTypeLabel").isEmpty())
            throw new Refused("Please enter a message.");
        message.put("Message", text);
        message.put("IsMarkedImportant", "1".equals(param(params, "imp")) ? "1" : "0");
        message.put("IsModified", "1");
        Map<String, Object> reply = ok("Message updated.");
        reply.put("msid", str(message, "MessageId"));
        return reply;
    }

    // ---- reactions, votes and answers --------------------------------------------------------------
    // Reactions are in "likes" ({MessageLikeId, MessageId, UserId, EmojiIconId "1"-"6"}), one a user and message; poll votes
    // and question answers in "answers" ({UserId, GroupId, MessageId, OptionNumber, Answer}), one a user and message.

    /** A member's message (uid, gid, msid), or refused. */
    Map<String, Object> memberMessage(Map<String, String> params) {
        return message(param(params, "gid"), param(params, "msid"), param(params, "uid"));
    }

    // ---- comments ----------------------------------------------------------------------------------

    /** The group's message msid that the user uid (a member) sees. */
    Map<String, Object> message(String gid, String msid, String uid) {
        memberOf(gid, uid);
        for (Map<String, Object> message : all("messages"))
            if (str(message, "GroupId").equals(gid) && str(message, "MessageId").equals(msid) && !"1".equals(str(message, "Inactive")))
                return message;
        throw new Refused("This message is no longer available.");
    }

    /** The entities of an area (likes, answers) that belong to the message msid. */
    List<Map<String, Object>> ofMessage(String area, String msid) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> e : all(area))
            if (str(e, "MessageId").equals(msid)) list.add(e);
        return list;
    }

    /** The user's reaction (uid, msid, emoji 1-6): a new one is kept, the same one again takes it back, another replaces it. */
    Map<String, Object> react(Map<String, String> params) {
        String msid = str(memberMessage(params), "MessageId"), uid = param(params, "uid"), emoji = param(params, "emoji");
        if (!emoji.matches("[1-6]")) throw new Refused("Please choose a reaction.");
        for (Map<String, Object> like : ofMessage("likes", msid))
            if (str(like, "UserId").equals(uid)) {
                all("likes").remove(like);
                if (str(like, "EmojiIconId").equals(emoji)) return ok("Your reaction has been removed.");
            }
        Map<String, Object> like = new LinkedHashMap<>();
        like.put("MessageLikeId", nextId("likes", "MessageLikeId"));
        like.put("MessageId", msid);
        like.put("UserId", uid);
        like.put("EmojiIconId", emoji);
        all("likes").add(like);
        return ok("Your reaction has been saved.");
    }

    /** Who reacted to the message with what (MessageLikes), with the count of each emoji. */
    Map<String, Object> reactions(Map<String, String> params) {
        List<Object> info = new ArrayList<>();
        int[] counts = new int[7];
        for (Map<String, Object> like : ofMessage("likes", str(memberMessage(params), "MessageId"))) {
            Map<String, Object> row = new LinkedHashMap<>(like), u = find("users", "UserId", str(like, "UserId"));
            row.put("FirstName", u == null ? "" : str(u, "FirstName"));
            row.put("LastName", u == null ? "" : str(u, "LastName"));
            info.add(row);
            counts[num(like, "EmojiIconId")]++;
        }
        Map<String, Object> reply = ok("");
        reply.put("MessageLikesInfo", info);
        reply.put("EmojiAllCount", info.size());
        for (int i = 1; i <= 6; i++) reply.put("Emoji" + i + "Count", counts[i]);
        return reply;
    }

    /** The user's vote in a poll (mat=mcq, optno one of its options) or answer to a question (mat=q, cmt); a new one replaces the old. */
    Map<String, Object> reply(Map<String, String> params) {
        Map<String, Object> message = memberMessage(params);
        String uid = param(params, "uid"), mat = param(params, "mat"), option = param(params, "optno");
        if (!mat.matches("mcq|q") || !mat.equals(str(message, "attachmentTypeLabel"))) throw new Refused("This message takes no answer.");
        if ("mcq".equals(mat) && (!option.matches("[1-4]") || str(message, "Option" + option).isEmpty()))
            throw new Refused("Please select an option.");
        if ("q".equals(mat) && param(params, "cmt").isEmpty())
            throw new Refused("Please enter comment.");
        all("answers").removeIf(a -> str(a, "MessageId").equals(str(message, "MessageId")) && str(a, "UserId").equals(uid));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("UserId", uid);
        answer.put("GroupId", str(message, "GroupId"));
        answer.put("MessageId", str(message, "MessageId"));
        answer.put("OptionNumber", option);
        answer.put("Answer", param(params, "cmt"));
        all("answers").add(answer);
        return ok("mcq".equals(mat) ? "Your vote has been saved." : "Your answer has been saved.");
    }

    /** The members who voted for one option (optno) of a poll, with what they wrote (Options rows). */
    Map<String, Object> voters(Map<String, String> params) {
        List<Object> options = new ArrayList<>();
        for (Map<String, Object> answer : ofMessage("answers", str(memberMessage(params), "MessageId")))
            if (str(answer, "OptionNumber").equals(param(params, "optno"))) {
                Map<String, Object> row = new LinkedHashMap<>(answer), u = find("users", "UserId", str(answer, "UserId"));
                for (String key : new String[]{"FirstName", "LastName", "mPhoto"}) row.put(key, u == null ? "" : str(u, key));
                options.add(row);
            }
        Map<String, Object> reply = ok("");
        reply.put("options", options);
        return reply;
    }

    /** Into a message row: its reactions (TotalLikes, EmojiId: the emojis used, in order), answers (comments) and poll counts (mcqreplies). */
    void reactionsAndVotes(Map<String, Object> row, String uid) {
        String msid = str(row, "MessageId");
        List<Map<String, Object>> likes = ofMessage("likes", msid);
        StringBuilder emojis = new StringBuilder();
        for (Map<String, Object> like : likes)
            if (!("," + emojis + ",").contains("," + str(like, "EmojiIconId") + ","))
                emojis.append(emojis.length() > 0 ? "," : "").append(str(like, "EmojiIconId"));
        row.put("EmojiId", emojis.toString());
        row.put("TotalLikes", String.valueOf(likes.size()));
        List<Map<String, Object>> answers = ofMessage("answers", msid);
        row.put("comments", answers);
        Map<String, Object> counts = new LinkedHashMap<>();
        counts.put("MessageId", msid);
        counts.put("GroupId", str(row, "GroupId"));
        counts.put("UserId", uid);
        for (int i = 1; i <= 5; i++) {
            int n = 0;
            for (Map<String, Object> a : answers) if (str(a, "OptionNumber").equals(String.valueOf(i))) n++;
            counts.put("Option" + i + "Count", n);
        }
        row.put("mcqreplies", counts);
    }

    /** The message's comments, the oldest first, with their authors' names (a removed one, IsModified "2", too). */
    List<Object> commentRows(String msid) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> c : all("comments"))
            if (str(c, "MessageId").equals(msid)) {
                Map<String, Object> row = new LinkedHashMap<>(c);
                Map<String, Object> u = find("users", "UserId", str(c, "UserId"));
                for (String key : new String[]{"FirstName", "LastName", "mPhoto"}) row.put(key, u == null ? "" : str(u, key));
                rows.add(row);
            }
        return rows;
    }

    /** The row's comments as the list shows them: the last three that stand, and how many stand. */
    void comments(Map<String, Object> row, String uid) {
        List<Object> standing = new ArrayList<>();
        for (Object c : commentRows(str(row, "MessageId")))
            if (!"2".equals(str(castMap(c), "IsModified"))) standing.add(c);
        row.put("grpmsgcomments", new ArrayList<>(standing.subList(Math.max(0, standing.size() - 3), standing.size())));
        row.put("grpmsgcommentstotal", standing.size());
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> castMap(Object o) {
        return (Map<String, Object>) o;
    }

    /** The comments of the message (uid, gid, msid) as a CommentsList, with the message's reactions. */
    Map<String, Object> comments(Map<String, String> params) {
        String uid = param(params, "uid");
        Map<String, Object> row = messageRow(message(param(params, "gid"), param(params, "msid"), uid), uid);
        Map<String, Object> reply = ok("");
        reply.put("comments", commentRows(str(row, "MessageId")));
        reply.put("EmojiIconId", str(row, "EmojiId"));
        reply.put("TotalLikes", str(row, "TotalLikes"));
        return reply;
    }

    /**
     * A comment on the message msid (cmt, percent-encoded; mat photo: the uploaded Photo), or with cmtid its author's
     * edit (uph 1: a new photo); refused where the group takes no comments or the text is empty.
     */
    Map<String, Object> comment(Map<String, String> params) {
        String gid = param(params, "gid"), uid = param(params, "uid"), msid = param(params, "msid");
        Map<String, Object> message = message(gid, msid, uid), group = find("groups", "GroupId", gid);
        if (group != null && "0".equals(str(group, "IsDirectRepliesOn")))
            throw new Refused("Comments are turned off in this group.");
        String text = text(params, "cmt");
        boolean photo = "photo".equals(params.get("mat"));
        if (text.isEmpty() && !photo) throw new Refused("Please enter a comment.");
        Map<String, Object> c = find("comments", "MessageCommentId", param(params, "cmtid"));
        if (c == null) {
            c = new LinkedHashMap<>();
            c.put("MessageCommentId", nextId("comments", "MessageCommentId"));
            c.put("MessageId", str(message, "MessageId"));
            c.put("GroupId", gid);
            c.put("UserId", uid);
            c.put("CreatedOnTimeStamp", System.currentTimeMillis() / 1000);
            c.put("IsModified", "0");
            all("comments").add(c);
        } else if (!str(c, "UserId").equals(uid)) {
            throw new Refused("Only its author can edit a comment.");
        } else {
            c.put("IsModified", "1");
        }
        c.put("Comment", text);
        if (photo) c.put("Photo", upload("/groups/photos/comment_" + str(c, "MessageCommentId") + ".jpg", params, "Photo"));
        return ok(photo ? "Your photo has been posted." : "Your comment has been posted.");
    }

    /** A leader or its author removes the comment cid: it stays as removed (IsModified "2"), for leaders to view. */
    Map<String, Object> deleteComment(Map<String, String> params) {
        String gid = param(params, "gid"), uid = param(params, "uid");
        Map<String, Object> m = memberOf(gid, uid), c = find("comments", "MessageCommentId", param(params, "cid"));
        if (c == null || !str(c, "GroupId").equals(gid) || "2".equals(str(c, "IsModified")))
            throw new Refused("This comment is no longer available.");
        if (!str(c, "UserId").equals(uid) && !"Leader".equals(str(m, "RoleLabel")))
            throw new Refused("Only a leader or its author can delete a comment.");
        c.put("IsModified", "2");
        c.put("AliasComment", "This comment was removed.");
        return ok("The comment has been deleted.");
    }

    // ---- direct messages ---------------------------------------------------------------------------
    // A thread's first message is in "messages" (IsDirectMessage "1", To: the other person, ParentMessageId: its own
    // MessageId); its replies are in "directmessages" (ParentMessageId: the thread, MessageId "<thread>-<n>").

    /** A typed text as the app sends it (percent-encoded once more by Constants.getEncodedValue). */
    static String text(Map<String, String> params, String key) {
        return decoded(params.getOrDefault(key, "")).trim();
    }

    /** Whether the group gid's messages list the message to its member uid: one of the group's, not deleted, shown and seen. */
    boolean listed(Map<String, Object> message, String gid, String uid) {
        return str(message, "GroupId").equals(gid) && !"1".equals(str(message, "Inactive")) && shown(message, uid) && sees(message, uid);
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
        author(message, uid);
        message.put("ParentMessageId", message.get("MessageId"));
        message.put("RootMessageId", param(params, "rmid"));
        message.put("IsDirectMessage", "1");
        message.put("To", to);
        all("messages").add(message);
        unreadBy(message, uid);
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
        message.put("Photo", photo ? upload("/stored/dm_photo_" + id + ".jpg", params, "Photo") : "");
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
        unreadBy(first, uid);
        Map<String, Object> answer = ok("");
        answer.put("MessageId", reply.get("MessageId"));
        return answer;
    }

    /** The thread (uid, gid, prid) as DirectMessages: its messages (after the group message it replies to, if any) under a
     *  header a day, and how many take part. */
    Map<String, Object> directMessages(Map<String, String> params) {
        Map<String, Object> first = thread(param(params, "gid"), param(params, "prid"), param(params, "uid"));
        List<Object> days = new ArrayList<>();
        Map<String, Object> day = null, root = find("messages", "MessageId", str(first, "RootMessageId"));
        List<Map<String, Object>> messages = threadMessages(first);
        if (root != null && str(root, "GroupId").equals(str(first, "GroupId"))) {
            // a private reply to a group message (rmid): that message heads the thread
            messages.add(0, root = new LinkedHashMap<>(root));
            root.putIfAbsent("ModifiedOn", DISPLAY.format(java.time.Instant.ofEpochSecond(number(str(root, "CreatedOnTimeStamp")))
                    .atZone(java.time.ZoneId.systemDefault())));
        }
        for (Map<String, Object> message : messages) {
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
            row.put("comments", ofMessage("answers", str(message, "MessageId")));
            Map<String, Object> u = find("users", "UserId", str(message, "UserId"));
            for (String key : new String[]{"FirstName", "LastName", "mPhoto"}) row.put(key, u == null ? "" : str(u, key));
            ((List<Object>) day.get("messages")).add(row);
        }
        Map<String, Object> reply = ok("");
        long people = all("members").stream().filter(m -> str(m, "GroupId").equals(str(first, "GroupId")) && sees(first, str(m, "UserId"))).count();
        reply.put("MemberCountText", people + (people == 1 ? " member" : " members"));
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

    /** Deletes a message (t=1, id) of the group gid, by its author or a leader; a direct message's thread goes with its
     *  first message, and a reply's id deletes that reply alone. */
    Map<String, Object> deleteMessage(Map<String, String> params) {
        String gid = param(params, "gid"), uid = param(params, "uid"), id = param(params, "id");
        if ("2".equals(param(params, "t"))) return deleteEvent(params);
        if (!"1".equals(param(params, "t"))) throw new Refused("Nothing to delete.");
        Map<String, Object> m = memberOf(gid, uid), reply = find("directmessages", "MessageId", id);
        Map<String, Object> message = find("messages", "MessageId", reply != null ? str(reply, "ParentMessageId") : id);
        Map<String, Object> deleted = reply != null ? reply : message;
        if (message == null || !str(message, "GroupId").equals(gid) || "1".equals(str(message, "Inactive")))
            throw new Refused("This message is no longer available.");
        if (!"Leader".equals(str(m, "RoleLabel")) && !str(deleted, "UserId").equals(uid))
            throw new Refused("Only a leader or its author can delete this message.");
        deleted.put("Inactive", "1");
        return ok("The message has been deleted.");
    }

    // ---- members and roles (a role a leader offers: the membership's IsUpdateRole "1", IsRoleChangedBy and RolePendingText
    //      until the member answers; a member waiting for a leader's approval: EasyMemberStatus 1, Inactive "1") ----------

    /** A leader (glid) offers the member uid of gid the role rt (l leader, m member); without glid, uid answers the role
     *  offered to them, rt the role they keep or take. */
    Map<String, Object> roleUpdate(Map<String, String> params) {
        String gid = param(params, "gid"), glid = param(params, "glid");
        String role = "l".equals(param(params, "rt")) ? "Leader" : "Member";
        Map<String, Object> m = membership(gid, param(params, "uid")), u = user(param(params, "uid"));
        if (m == null) throw new Refused("This user is not a member of this group.");
        if (glid.isEmpty()) {
            if (!"1".equals(str(m, "IsUpdateRole"))) throw new Refused("No role change is waiting for your answer.");
            m.put("RoleLabel", role);
            m.put("IsUpdateRole", "0");
            m.put("RolePendingText", "");
            return ok("You are now a " + role + " of this group.");
        }
        leader(membership(gid, glid), "Only a leader of this group can do this.");
        if (role.equals(str(m, "RoleLabel"))) throw new Refused(str(u, "FirstName") + " is already a " + role + ".");
        Map<String, Object> leader = user(glid);
        m.put("IsUpdateRole", "1");
        m.put("IsRoleChangedBy", glid);
        m.put("RolePendingText", "Asked to be a " + role + " by " + str(leader, "FirstName") + " " + str(leader, "LastName"));
        return ok("The role change waits for " + str(u, "FirstName") + "'s answer.");
    }

    /** A leader (uid) of gid approves (act 1) or declines (act 2) the pending member auid, then (and for act 0) the
     *  members still waiting (MembersList). */
    Map<String, Object> memberStatus(Map<String, String> params) {
        String gid = param(params, "gid"), act = param(params, "act");
        leader(membership(gid, param(params, "uid")), "Only a leader of this group can do this.");
        Map<String, Object> m = membership(gid, param(params, "auid"));
        if (!"0".equals(act) && (m == null || num(m, "EasyMemberStatus") != 1))
            throw new Refused("This member is not waiting for approval.");
        if ("1".equals(act)) {
            m.put("Inactive", "0");
            m.put("EasyMemberStatus", 0);
        } else if ("2".equals(act)) all("members").remove(m);
        Map<String, Object> reply = groupMembers(params);
        ((List<?>) reply.get("members")).removeIf(row -> num(castMap(row), "EasyMemberStatus") != 1);
        return reply;
    }

    /** A member (uid) of gid adds the people of the e-mail addresses e and mobile numbers ph (comma-separated). */
    Map<String, Object> quickAdd(Map<String, String> params) {
        String gid = param(params, "gid");
        if (membership(gid, param(params, "uid")) == null) throw new Refused("You are not a member of this group.");
        int n = 0;
        for (String e : param(params, "e").split(",")) if (!e.isBlank()) n += addMember(gid, e.trim(), "", e.trim(), "");
        for (String ph : param(params, "ph").split(",")) if (!ph.isBlank()) n += addMember(gid, "", ph.trim(), ph.trim(), "");
        if (n == 0) throw new Refused("Please enter the e-mail address or mobile number of someone not in the group yet.");
        return ok(n + " members added.");
    }

    /** A leader (uid) of gid adds a member without a smartphone: fn, ln and an e-mail address e or a mobile number ph. */
    Map<String, Object> addNonSPMember(Map<String, String> params) {
        String gid = param(params, "gid"), e = param(params, "e"), ph = param(params, "ph");
        leader(membership(gid, param(params, "uid")), "Only a leader of this group can do this.");
        if (param(params, "fn").isEmpty() || e.isEmpty() && ph.isEmpty())
            throw new Refused("Please enter a first name and an e-mail address or a mobile number.");
        if (addMember(gid, e, ph, param(params, "fn"), param(params, "ln")) == 0)
            throw new Refused(param(params, "fn") + " is already a member of this group.");
        return ok(param(params, "fn") + " has been added.");
    }

    /** Makes the user of the e-mail address (or else the mobile number) a member of gid, signing one up under the name
     *  when there is none; 1 when added, 0 when already a member. */
    int addMember(String gid, String email, String phone, String first, String last) {
        Map<String, Object> u = email.isEmpty() ? find("users", "Phone", phone) : find("users", "Email", email);
        if (u == null) {
            u = new LinkedHashMap<>();
            u.put("UserId", nextId("users", "UserId"));
            u.put("FirstName", first);
            u.put("LastName", last);
            u.put("Email", email);
            u.put("Phone", phone);
            all("users").add(u);
        }
        if (membership(gid, str(u, "UserId")) != null) return 0;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("GroupId", gid);
        m.put("UserId", str(u, "UserId"));
        m.put("RoleLabel", "Member");
        m.put("Inactive", "0");
        m.put("JoinedOn", String.valueOf(System.currentTimeMillis() / 1000));
        all("members").add(m);
        return 1;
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
        counts(reply, gid, uid);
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
        for (String[] s : MEMBER_SETTINGS) if (m.containsKey(s[1])) reply.put(s[1], str(m, s[1]));
        reply.put("RoleLable", str(m, "RoleLabel"));
        reply.put("IsDirectMessagingOn", num(reply, "IsDirectMessagingOn"));
        return reply;
    }

    // ---- settings (a group's settings are fields of the group, a user's own ones of the membership, under GroupConfig's keys) --

    /** The settings feed's parameters and the group's keys that a leader's save sets. */
    static final String[][] GROUP_SETTINGS = {{"gn", "Name"}, {"gi", "GroupIdentifier"}, {"ah", "IsAvailableHoursOn"},
            {"st", "StartTime"}, {"et", "EndTime"}, {"dr", "IsDirectRepliesOn"}, {"ag", "IsMemberAgeLimitOn"}, {"gt", "GroupType"},
            {"paon", "IsPhotoAutoApprovalOn"}, {"idmo", "IsDirectMessagingOn"}};
    /** The settings feed's parameters and the membership's keys that any member's save sets. */
    static final String[][] MEMBER_SETTINGS = {{"n", "IsNotificationsOn"}, {"en", "IsGroupUserEmailNotificationsOn"},
            {"si", "SilenceType"}, {"sit", "SilenceUntilTimeStamp"}, {"lnt", "IsLeaderOnlyNOn"}, {"mont", "IsMemberOnlyNOn"},
            {"mnt", "IsMNOn"}, {"ent", "IsENOn"}, {"cnt", "IsCNOn"}, {"pnt", "IsPNOn"}, {"lint", "IsLNOn"}, {"arn", "AliasRoleNames"}};

    /**
     * group_settings_feed (uid, gid): action=settings saves the user's own settings and, from a leader, the group's (a new
     * icon Photo and wallpaper wp: a listed image's URL or a base64 image); a taken or empty code or an empty name is refused. action=delete
     * leaves the group, action=groupdelete (a leader) deletes it: the group's feeds are refused to them after.
     */
    Map<String, Object> settings(Map<String, String> params) {
        String gid = param(params, "gid"), uid = param(params, "uid"), action = param(params, "action");
        user(uid);
        Map<String, Object> m = memberOf(gid, uid), group = find("groups", "GroupId", gid);
        if (action.equals("delete")) {
            all("members").remove(m);
            return ok("You have left the group.");
        }
        if (action.equals("groupdelete")) {
            leader(memberOf(gid, uid), "Only a leader can delete this group.");
            group.put("Inactive", "1");
            all("members").removeIf(e -> str(e, "GroupId").equals(gid));
            return ok("The group has been deleted.");
        }
        if ("Leader".equals(str(m, "RoleLabel"))) {
            String name = param(params, "gn"), code = param(params, "gi");
            Map<String, Object> other = find("groups", "GroupIdentifier", code);
            if (name.isEmpty() || code.isEmpty()) throw new Refused("Please enter the group's name and code.");
            if (other != null && other != group)
                throw new Refused("The group code " + code + " is already taken. Please choose another code.");
            for (String[] s : GROUP_SETTINGS)
                if (!param(params, s[0]).isEmpty() && !"null".equals(param(params, s[0]))) group.put(s[1], param(params, s[0]));
            String stamp = gid + "_" + uploads.size();
            for (String[] image : new String[][]{{"Photo", "Icon", "/groupicons/"}, {"wp", "Wallpaper", "/wallpapers/"}})
                if (param(params, image[0]).startsWith("http")) group.put(image[1], param(params, image[0]));
                else if (!param(params, image[0]).isEmpty()) {
                    uploads.put(image[2] + stamp + ".png", java.util.Base64.getMimeDecoder().decode(param(params, image[0])));
                    group.put(image[1], "https://localhost:8443" + image[2] + stamp + ".png");
                }
        }
        for (String[] s : MEMBER_SETTINGS)
            if (params.containsKey(s[0])) m.put(s[1], text(params, s[0]));
        Map<String, Object> reply = ok("Group settings updated successfully.");
        reply.put("gid", gid);
        return reply;
    }

    /** The group's leaders (administrators, act 0) as MembersList rows; act 1: a leader makes the member auid one. */
    @SuppressWarnings("unchecked")
    Map<String, Object> administrators(Map<String, String> params) {
        String gid = param(params, "gid"), uid = param(params, "uid");
        if ("1".equals(param(params, "act"))) {
            leader(memberOf(gid, uid), "Only a leader can add an administrator.");
            memberOf(gid, param(params, "auid")).put("RoleLabel", "Leader");
        }
        Map<String, Object> reply = groupMembers(params);
        ((List<?>) reply.get("members")).removeIf(row -> num((Map<String, Object>) row, "IsLeader") != 1);
        return reply;
    }

    // ---- places (the places service that an event's location is searched in: the state list "places", seeded from
    //      groupchat.json's "places": {"place_id", "name", "formatted_address", "lat", "lng"}) -----------------------

    /** The places whose name or address holds the typed input (ignoring case), as autocomplete predictions (PlacesData). */
    synchronized Map<String, Object> places(Map<String, String> params) {
        String input = param(params, "input").toLowerCase(Locale.ROOT);
        List<Object> predictions = new ArrayList<>();
        for (Map<String, Object> place : all("places")) {
            String name = str(place, "name"), address = str(place, "formatted_address");
            if (!input.isEmpty() && (name + " " + address).toLowerCase(Locale.ROOT).contains(input))
                predictions.add(Map.of("place_id", str(place, "place_id"), "description", name + ", " + address,
                        "structured_formatting", Map.of("main_text", name, "secondary_text", address)));
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", predictions.isEmpty() ? "ZERO_RESULTS" : "OK");
        reply.put("predictions", predictions);
        return reply;
    }

    /** The place of placeid with its address and position (PlaceDetailsData), or NOT_FOUND. */
    synchronized Map<String, Object> place(Map<String, String> params) {
        Map<String, Object> place = find("places", "place_id", param(params, "placeid")), reply = new LinkedHashMap<>();
        reply.put("status", place == null ? "NOT_FOUND" : "OK");
        if (place != null) {
            Map<String, Object> result = new LinkedHashMap<>(place);
            result.put("geometry", Map.of("location", Map.of("lat", place.get("lat"), "lng", place.get("lng"))));
            reply.put("result", result);
        }
        return reply;
    }

    // ---- events (the state list "events", seeded from groupchat.json's "events": Event keys, and "stored", the
    //      server time in seconds when the server stored the event, not sent; "attendance": {EventId, UserId, Answer
    //      1 yes/2 maybe/3 no}) -----------------------------------------------------------------------------

    /** Event's keys that the events list and the edit screen read without a null check. */
    static final String[][] EVENT_DEFAULTS = {{"Title", ""}, {"DisplayEventTime", ""}, {"IsAllDay", "0"}, {"EventStatus", "0"},
            {"EventResult", "0"}, {"Inactive", "0"}, {"IsReminderSet", "0"}, {"IsForecastOn", "0"}, {"IsAttendanceSet", "0"},
            {"EventResultOn", "0"}, {"Reoccurring", "None"}, {"UntilDateTime", ""}, {"OnSiteLocation", ""}};
    /** The create feed's parameters and the Event keys they are stored under. */
    static final String[][] EVENT_PARAMS = {{"t", "Title"}, {"et", "EventTime"}, {"eet", "EventEndTime"}, {"ut", "UntilDateTime"},
            {"l", "Location"}, {"osl", "OnSiteLocation"}, {"a", "Address"}, {"mapt", "MapType"}, {"ed", "EventDetails"},
            {"ifo", "IsForecastOn"}, {"lat", "Latitude"}, {"long", "Longitude"}, {"irs", "IsReminderSet"}, {"rt", "ReminderTime"},
            {"rt", "ReminderTimeLabel"}, {"resulton", "EventResultOn"},
            {"ias", "IsAttendanceSet"}, {"tz", "TimeZone"}, {"rc", "Reoccurring"}, {"iad", "IsAllDay"}, {"cfd", "CustomFieldData"},
            {"status", "EventStatus"}, {"result", "EventResult"}, {"pl", "Place"}, {"sus", "ScoreUs"}, {"sop", "ScoreOpponent"}};
    static final java.time.format.DateTimeFormatter DISPLAY = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static java.time.ZoneId zone(String tz) {
        try {
            return java.time.ZoneId.of(tz);
        } catch (RuntimeException e) {
            return java.time.ZoneOffset.UTC;
        }
    }

    static long number(String value) {
        try {
            return (long) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * An event as the list shows it in the zone tz: the defaults, the stored event, and from its EventTime/EventEndTime
     * ("yyyy-MM-dd HH:mm" in its TimeZone, or a bare date when all-day) EventTimeStamp and DisplayEventTime/DisplayEventEndTime.
     */
    Map<String, Object> eventRow(Map<String, Object> event, String tz) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String[] d : EVENT_DEFAULTS) row.put(d[0], d[1]);
        row.putAll(event);
        row.remove("stored");
        boolean allDay = "1".equals(str(event, "IsAllDay"));
        for (String key : new String[]{"EventTime", "EventEndTime"})
            try {
                String time = str(event, key);
                java.time.ZonedDateTime at = time.length() <= 10 ? java.time.LocalDate.parse(time).atStartOfDay(zone(str(event, "TimeZone")))
                        : java.time.LocalDateTime.parse(time.substring(0, 16).replace(' ', 'T')).atZone(zone(str(event, "TimeZone")));
                if (key.equals("EventTime")) row.put("EventTimeStamp", at.toEpochSecond());
                row.put("Display" + key, (allDay ? at : at.withZoneSameInstant(zone(tz))).format(DISPLAY));
            } catch (RuntimeException unreadable) {
            }
        return row;
    }

    /**
     * The events of the group (uid a member, gid, tz) stored or changed since ts ("0": all), or, with rmets, the events
     * before that EventTimeStamp; with the tab counts and the server time of the reply (GroupEvents).
     */
    Map<String, Object> groupEvents(Map<String, String> params) {
        String gid = param(params, "gid"), tz = param(params, "tz");
        memberOf(gid, param(params, "uid"));
        long ts = number(param(params, "ts")), before = number(param(params, "rmets"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> event : all("events")) {
            Map<String, Object> row = str(event, "GroupId").equals(gid) ? eventRow(event, tz) : null;
            if (row != null && (params.containsKey("rmets") ? !"1".equals(str(row, "Inactive")) && number(str(row, "EventTimeStamp")) < before
                    : number(str(event, "stored")) >= ts)) list.add(eventFor(row, param(params, "uid")));
        }
        // A page holds the upcoming events and the PAGE latest earlier ones (before rmets, or before now); deletions all go.
        long from = params.containsKey("rmets") ? before : System.currentTimeMillis() / 1000;
        list.sort(java.util.Comparator.comparingLong(row -> -number(str(row, "EventTimeStamp"))));
        int[] earlier = {0};
        list.removeIf(row -> number(str(row, "EventTimeStamp")) < from && !"1".equals(str(row, "Inactive")) && ++earlier[0] > PAGE);
        Map<String, Object> reply = ok("");
        reply.put("events", list);
        counts(reply, gid, param(params, "uid"));
        reply.put("server_timestamp", System.currentTimeMillis() / 1000);
        return reply;
    }

    /** Each recurrence label (EventReoccuringActivity) and the step from one of its events to the next. */
    static final Map<String, java.time.Period> RECURRENCES = Map.of("Every Day", java.time.Period.ofDays(1), "Every Week",
            java.time.Period.ofWeeks(1), "Every 2 Weeks", java.time.Period.ofWeeks(2), "Every Month", java.time.Period.ofMonths(1),
            "Every Year", java.time.Period.ofYears(1));

    /** A time as the create screen sends it ("yyyy-MM-dd HH:mm", "yyyy-MM-dd hh:mm AM", a bare date), or null. */
    static java.time.LocalDateTime time(String value) {
        try {
            if (value.length() <= 10) return java.time.LocalDate.parse(value).atStartOfDay();
            if (value.toUpperCase(Locale.US).endsWith("M"))
                return java.time.LocalDateTime.parse(value.toUpperCase(Locale.US), java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd hh:mm a", Locale.US));
            return java.time.LocalDateTime.parse(value.substring(0, 16).replace(' ', 'T'));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The time moved as the reference moved from one time to another, as stored: a bare date when all-day, else "yyyy-MM-dd HH:mm". */
    static String moved(String time, String from, String to, boolean allDay) {
        java.time.LocalDateTime t = time(time), f = time(from), n = time(to);
        return t == null || f == null || n == null ? to
                : t.plus(java.time.Duration.between(f, n)).format(java.time.format.DateTimeFormatter.ofPattern(allDay ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm"));
    }

    /** uid a leader of each group of gid (comma-joined) and the event given a title and a start; the groups' field labels from cl. */
    String[] eventGroups(Map<String, String> params) {
        String[] gids = param(params, "gid").split(",");
        for (String gid : gids) {
            leader(membership(gid.trim(), param(params, "uid")), "Only a leader of the group can add events.");
        }
        if (param(params, "t").isEmpty() || time(param(params, "et")) == null) throw new Refused("An event needs a title and a start time.");
        for (String gid : gids)
            if (params.containsKey("cl")) find("groups", "GroupId", gid.trim()).put("EventCustomFieldLabels", param(params, "cl"));
        return gids;
    }

    /** The event's fields from the create parameters, its times set as the reference start moved (et/eet). */
    static void setEvent(Map<String, Object> event, Map<String, String> params, String from, String fromEnd) {
        boolean allDay = "1".equals(param(params, "iad"));
        String start = str(event, "EventTime"), end = str(event, "EventEndTime");
        for (String[] p : EVENT_PARAMS)
            if (params.containsKey(p[0])) event.put(p[1], param(params, p[0]));
        event.put("EventTime", moved(start, from, param(params, "et"), allDay));
        if (params.containsKey("eet")) event.put("EventEndTime", moved(end, fromEnd, param(params, "eet"), allDay));
        event.put("ModifiedOn", java.time.LocalDateTime.now(java.time.ZoneOffset.UTC).format(DISPLAY));
        event.put("stored", System.currentTimeMillis() / 1000);
    }

    /**
     * A new event (uid a leader of each group in gid, comma-joined; t, et, eet, ... as in EVENT_PARAMS) in each group
     * (Group); a recurring one (rc) as its events until ut, one series (SeriesId, the first one's EventId).
     */
    Map<String, Object> createEvent(Map<String, String> params) {
        String[] gids = eventGroups(params);
        java.time.Period step = RECURRENCES.get(param(params, "rc"));
        java.time.LocalDateTime start = time(param(params, "et")), until = time(param(params, "ut"));
        for (String gid : gids) {
            String series = null;
            for (int n = 0; n == 0 || step != null && until != null && !start.plus(step.multipliedBy(n)).isAfter(until); n++) {
                Map<String, Object> event = new LinkedHashMap<>();
                event.put("EventId", nextId("events", "EventId"));
                event.put("GroupId", gid.trim());
                event.put("UserId", param(params, "uid"));
                event.put("CreatedOn", java.time.LocalDateTime.now(java.time.ZoneOffset.UTC).format(DISPLAY));
                if (step != null) event.put("SeriesId", series = series == null ? str(event, "EventId") : series);
                String at = start.plus(step == null ? java.time.Period.ZERO : step.multipliedBy(n)).toString();
                event.put("EventTime", at);
                if (params.containsKey("eet")) event.put("EventEndTime", at);
                setEvent(event, params, start.toString(), start.toString());
                all("events").add(event);
            }
        }
        return ok("Event created.");
    }

    /**
     * An edit of the event eid of gid (uid a leader; the create parameters), with dt=1 of it and the later events of its
     * series, their times moved as its own (Group).
     */
    Map<String, Object> updateEvent(Map<String, String> params) {
        String gid = eventGroups(params)[0].trim();
        Map<String, Object> edited = null;
        for (Map<String, Object> e : all("events"))
            if (str(e, "GroupId").equals(gid) && str(e, "EventId").equals(param(params, "eid")) && !"1".equals(str(e, "Inactive"))) edited = e;
        if (edited == null) throw new Refused("This event was not found.");
        String from = str(edited, "EventTime"), fromEnd = str(edited, "EventEndTime"), series = str(edited, "SeriesId");
        for (Map<String, Object> e : all("events"))
            if (e == edited || "1".equals(param(params, "dt")) && !series.isEmpty() && series.equals(str(e, "SeriesId"))
                    && time(str(e, "EventTime")) != null && time(str(e, "EventTime")).isAfter(time(from)))
                setEvent(e, params, from, fromEnd);
        return ok("Event updated.");
    }

    /** The events list's page: how many events before the upcoming ones (or before rmets) one reply holds. */
    static final int PAGE = 48;

    /** The row for uid: the user's own answer (Attendance) and, with IsForecastOn 1, the forecast of its day and place. */
    Map<String, Object> eventFor(Map<String, Object> row, String uid) {
        for (Map<String, Object> a : all("attendance"))
            if (str(a, "EventId").equals(str(row, "EventId")) && str(a, "UserId").equals(uid)) row.put("Attendance", str(a, "Answer"));
        if ("1".equals(str(row, "IsForecastOn"))) row.put("WeatherForecast", forecast(row));
        return row;
    }

    /**
     * The forecast (WeatherForecast) of the event's day at its place from DATA/forecast.json, [{"date":"yyyy-MM-dd",
     * "place": a Location or a part of an Address, "SkyString":.., "keyTempHigh":.., ...}], or null when none is given.
     */
    @SuppressWarnings("unchecked")
    Map<String, Object> forecast(Map<String, Object> event) {
        File file = new File(data, "forecast.json");
        if (!file.isFile()) return null;
        try {
            for (Object o : (List<Object>) new Json(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).value()) {
                Map<String, Object> day = new LinkedHashMap<>((Map<String, Object>) o);
                String place = str(day, "place").toLowerCase(Locale.ROOT);
                if (str(event, "EventTime").startsWith(str(day, "date")) && !place.isEmpty() && (str(event, "Location").equalsIgnoreCase(place)
                        || str(event, "Address").toLowerCase(Locale.ROOT).contains(place))) {
                    day.remove("place");
                    return day;
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return null;
    }

    /**
     * The answers to the event eid (uid a member of gid, the event's attendance on), after setting uid's answer att
     * (1 yes, 2 maybe, 3 no) when given: who comes, who may, and how many are not coming or have not answered.
     */
    Map<String, Object> attendance(Map<String, String> params) {
        String gid = param(params, "gid"), uid = param(params, "uid"), att = param(params, "att");
        memberOf(gid, uid);
        Map<String, Object> event = find("events", "EventId", param(params, "eid"));
        if (event == null || !str(event, "GroupId").equals(gid) || "1".equals(str(event, "Inactive")))
            throw new Refused("This event is no longer available.");
        if (!"1".equals(str(event, "IsAttendanceSet"))) throw new Refused("Attendance is not taken for this event.");
        if (!att.isEmpty()) {
            if (!"123".contains(att) || att.length() != 1) throw new Refused("Please answer Yes, Maybe or No.");
            all("attendance").removeIf(a -> str(a, "EventId").equals(str(event, "EventId")) && str(a, "UserId").equals(uid));
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("EventId", str(event, "EventId"));
            answer.put("UserId", uid);
            answer.put("Answer", att);
            all("attendance").add(answer);
        }
        Map<String, List<Object>> going = new LinkedHashMap<>();
        going.put("1", new ArrayList<>());
        going.put("2", new ArrayList<>());
        int members = 0;
        for (Map<String, Object> m : all("members")) {
            if (!str(m, "GroupId").equals(gid) || "1".equals(str(m, "Inactive"))) continue;
            members++;
            for (Map<String, Object> a : all("attendance"))
                if (str(a, "EventId").equals(str(event, "EventId")) && str(a, "UserId").equals(str(m, "UserId"))
                        && going.containsKey(str(a, "Answer"))) {
                    Map<String, Object> user = find("users", "UserId", str(m, "UserId")), info = new LinkedHashMap<>();
                    info.put("username", user == null ? "" : (str(user, "FirstName") + " " + str(user, "LastName")).trim());
                    going.get(str(a, "Answer")).add(info);
                }
        }
        Map<String, Object> reply = ok(""), yes = new LinkedHashMap<>(), maybe = new LinkedHashMap<>(), unknown = new LinkedHashMap<>();
        yes.put("YesCount", String.valueOf(going.get("1").size()));
        yes.put("YesLable", "Going");
        yes.put("userinfo", going.get("1"));
        maybe.put("MaybeCount", String.valueOf(going.get("2").size()));
        maybe.put("MaybeLable", "Maybe");
        maybe.put("userinfo", going.get("2"));
        unknown.put("UnknownCount", String.valueOf(members - going.get("1").size() - going.get("2").size()));
        unknown.put("UnknownLable", "Not going or no reply");
        reply.put("yes", yes);
        reply.put("maybe", maybe);
        reply.put("unknown", unknown);
        return reply;
    }

    /** Deletes the event id (t=2 of group_messages_events_delete; uid a leader of gid): the lists drop it on their next read. */
    Map<String, Object> deleteEvent(Map<String, String> params) {
        String gid = param(params, "gid");
        leader(memberOf(gid, param(params, "uid")), "Only a leader of the group can delete events.");
        Map<String, Object> event = find("events", "EventId", param(params, "id"));
        if (event == null || !str(event, "GroupId").equals(gid) || "1".equals(str(event, "Inactive")))
            throw new Refused("This event is no longer available.");
        event.put("Inactive", "1");
        event.put("stored", System.currentTimeMillis() / 1000);
        return ok("The event has been deleted.");
    }

    // ---- iCal and the schedule (the group's events as an iCalendar and as a PDF; an iCal feed's events read in) ----

    /** The group's (gid) active events as the list shows them in the zone tz, in time order. */
    List<Map<String, Object>> schedule(String gid, String tz) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> event : all("events"))
            if (str(event, "GroupId").equals(gid) && !"1".equals(str(event, "Inactive"))) rows.add(eventRow(event, tz));
        rows.sort(java.util.Comparator.comparingLong(row -> number(str(row, "EventTimeStamp"))));
        return rows;
    }

    /** The group's (gid) events as an iCalendar, their times local to tz (DTSTART/DTEND without a zone; an all-day one's from
     *  00:00 of its first day to 00:00 of the day after its last, as the app's ICAL_Service reads them), or null (404). */
    synchronized String calendar(Map<String, String> params) {
        String gid = param(params, "gid");
        if (find("groups", "GroupId", gid) == null) return null;
        StringBuilder ics = new StringBuilder("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//stub//groupchat//EN\r\n");
        for (Map<String, Object> row : schedule(gid, param(params, "tz"))) {
            String start = str(row, "DisplayEventTime").replaceAll("[-:]", "").replace(' ', 'T');
            String end = row.containsKey("DisplayEventEndTime") ? str(row, "DisplayEventEndTime").replaceAll("[-:]", "").replace(' ', 'T') : start;
            String date = "";
            if ("1".equals(str(row, "IsAllDay"))) { // dates alone: its first day (start) to the day after its last
                date = ";VALUE=DATE";
                start = start.substring(0, 8);
                end = java.time.LocalDate.parse(end.substring(0, 8), java.time.format.DateTimeFormatter.BASIC_ISO_DATE).plusDays(1)
                        .format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
            }
            ics.append("BEGIN:VEVENT\r\nUID:").append(str(row, "EventId")).append('@').append(gid).append("\r\nDTSTART").append(date)
                    .append(':').append(start).append("\r\nDTEND").append(date).append(':').append(end).append("\r\nSUMMARY:").append(icsText(row, "Title"))
                    .append("\r\nLOCATION:").append(icsText(row, "Location")).append("\r\nDESCRIPTION:").append(icsText(row, "EventDetails"))
                    .append("\r\nEND:VEVENT\r\n");
        }
        return ics.append("END:VCALENDAR\r\n").toString();
    }

    static String icsText(Map<String, Object> row, String key) {
        return str(row, key).replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,").replace("\n", "\\n");
    }

    /**
     * The iCal feed at icalurl read into the group's events (uid a leader of gid): each VEVENT (SUMMARY, DTSTART, DTEND,
     * LOCATION, DESCRIPTION, UID; a UTC, TZID or floating time, or a bare date for all day) stored as createEvent stores
     * an event, marked IsIcalEvent; a link that gives no calendar is refused (Group).
     */
    Map<String, Object> saveIcal(Map<String, String> params) {
        String gid = param(params, "gid"), uid = param(params, "uid"), text;
        leader(membership(gid, uid), "Only a leader of the group can add an iCal feed.");
        try (java.io.InputStream in = new java.net.URL(param(params, "icalurl")).openStream()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("\r?\n[ \t]", "");
        } catch (IOException | RuntimeException e) {
            text = "";
        }
        if (!text.trim().startsWith("BEGIN:VCALENDAR")) throw new Refused("This link gives no calendar.");
        for (String vevent : text.split("BEGIN:VEVENT")) {
            if (!vevent.contains("END:VEVENT")) continue;
            Map<String, String> values = new LinkedHashMap<>(), event = new LinkedHashMap<>();
            java.util.regex.Matcher line = java.util.regex.Pattern.compile("(?m)^([A-Z-]+)((?:;[^:\r\n]*)?):(.*?)\r?$").matcher(vevent);
            while (line.find()) {
                values.putIfAbsent(line.group(1), line.group(3).replaceAll("\\\\([,;\\\\])", "$1").replace("\\n", "\n"));
                java.util.regex.Matcher tzid = java.util.regex.Pattern.compile("TZID=([^;]+)").matcher(line.group(2));
                if (line.group(1).equals("DTSTART")) values.put("tz", tzid.find() ? tzid.group(1) : "UTC");
            }
            String start = values.getOrDefault("DTSTART", ""), end = values.getOrDefault("DTEND", "");
            if (end.length() == 8) // an all-day DTEND (VALUE=DATE) is the day after its last day
                end = java.time.LocalDate.parse(end, java.time.format.DateTimeFormatter.BASIC_ISO_DATE).minusDays(1)
                        .format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
            event.put("t", values.getOrDefault("SUMMARY", ""));
            event.put("iad", start.length() == 8 ? "1" : "0");
            event.put("et", icsTime(start));
            if (!end.isEmpty()) event.put("eet", icsTime(end));
            event.put("l", values.getOrDefault("LOCATION", ""));
            event.put("ed", values.getOrDefault("DESCRIPTION", ""));
            event.put("tz", values.get("tz"));
            Map<String, Object> stored = new LinkedHashMap<>();
            stored.put("EventId", nextId("events", "EventId"));
            stored.put("GroupId", gid);
            stored.put("UserId", uid);
            for (String[] p : EVENT_PARAMS)
                if (event.containsKey(p[0])) stored.put(p[1], event.get(p[0]));
            stored.put("IsIcalEvent", "1");
            stored.put("IcalUID", values.getOrDefault("UID", ""));
            stored.put("CreatedOn", java.time.LocalDateTime.now(java.time.ZoneOffset.UTC).format(DISPLAY));
            stored.put("stored", System.currentTimeMillis() / 1000);
            all("events").add(stored);
        }
        return ok("The iCal feed has been added.");
    }

    /** An iCalendar time (yyyyMMdd, or yyyyMMddTHHmmss[Z]) as the create feed sends it ("yyyy-MM-dd[ HH:mm]"). */
    static String icsTime(String t) {
        String day = t.length() < 8 ? t : t.substring(0, 4) + "-" + t.substring(4, 6) + "-" + t.substring(6, 8);
        return t.length() < 13 ? day : day + " " + t.substring(9, 11) + ":" + t.substring(11, 13);
    }

    /**
     * The group's (gid) schedule as a one-page PDF (Helvetica, one line an event: its time in tz, title, place), written
     * by hand: catalog, pages, page, font, content stream, cross-reference table. Null (404) for no such group.
     */
    synchronized String report(Map<String, String> params) {
        String gid = param(params, "gid");
        Map<String, Object> group = find("groups", "GroupId", gid);
        if (group == null) return null;
        StringBuilder content = new StringBuilder("BT /F1 12 Tf 50 750 Td 18 TL ").append(pdfText(str(group, "Name") + " - Events")).append(" Tj");
        for (Map<String, Object> row : schedule(gid, param(params, "tz")))
            content.append(" T* ").append(pdfText(str(row, "DisplayEventTime").replaceAll(":00$", "") + "  " + str(row, "Title")
                    + (str(row, "Location").isEmpty() ? "" : "  (" + str(row, "Location") + ")"))).append(" Tj");
        content.append(" ET");
        String[] objects = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 612 792]/Resources<</Font<</F1 4 0 R>>>>/Contents 5 0 R>>",
                "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>",
                "<</Length " + content.length() + ">>\nstream\n" + content + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int n = 0; n < objects.length; n++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(n + 1).append(" 0 obj\n").append(objects[n]).append("\nendobj\n");
        }
        int start = pdf.length();
        return pdf.append(xref).append("trailer\n<</Size ").append(objects.length + 1).append("/Root 1 0 R>>\nstartxref\n")
                .append(start).append("\n%%EOF\n").toString();
    }

    /** A PDF string literal of the text (ASCII; others as '?'). */
    static String pdfText(String text) {
        return "(" + text.replaceAll("[^\\x20-\\x7e]", "?").replaceAll("([()\\\\])", "\\\\$1") + ")";
    }

    // ---- photos (the state list "photos", seeded from groupchat.json's "photos": Photos keys, IsApproved "0" while it
    //      waits for a leader; the photos of the group's listed messages are its photos too) ------------------------

    /** The group's photos as its members see them: the approved ones and those of its listed messages. */
    @SuppressWarnings("unchecked")
    List<Map<String, Object>> groupPhotos(String gid, boolean approved) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> photo : all("photos"))
            if (str(photo, "GroupId").equals(gid) && "0".equals(str(photo, "IsApproved")) != approved) list.add(photoRow(photo, photo));
        if (approved)
            for (Map<String, Object> message : all("messages"))
                if (str(message, "GroupId").equals(gid) && !"1".equals(str(message, "Inactive")) && shown(message, ""))
                    for (Object photo : (List<Object>) message.getOrDefault("PhotoList", List.of()))
                        list.add(photoRow((Map<String, Object>) photo, message));
        return list;
    }

    /** A photo (Photos) with its owner's name; one of a message has the message's group, owner and time. */
    Map<String, Object> photoRow(Map<String, Object> photo, Map<String, Object> owner) {
        Map<String, Object> row = new LinkedHashMap<>(photo);
        for (String key : new String[]{"GroupId", "UserId", "MessageId"}) row.putIfAbsent(key, str(owner, key));
        row.putIfAbsent("ModifiedOn", owner.getOrDefault("CreatedOnTimeStamp", 0));
        Map<String, Object> user = find("users", "UserId", str(row, "UserId"));
        for (String key : new String[]{"FirstName", "LastName"}) row.put(key, user == null ? "" : str(user, key));
        return row;
    }

    /** The photos of gid (uid a member) changed since ts (0: all), with the count waiting for a leader (PhotosResponse). */
    Map<String, Object> photos(Map<String, String> params) {
        String gid = param(params, "gid");
        long ts = param(params, "ts").matches("\\d+") ? Long.parseLong(param(params, "ts")) : 0;
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> photo : groupPhotos(gid, true))
            if (ts == 0 || Double.parseDouble("0" + str(photo, "ModifiedOn")) >= ts) list.add(photo);
        return photosReply(memberOf(gid, param(params, "uid")), list);
    }

    Map<String, Object> photosReply(Map<String, Object> m, List<Object> photos) {
        String gid = str(m, "GroupId");
        Map<String, Object> reply = ok("");
        reply.put("photos", photos);
        reply.put("UnApprovedPhotoCount", String.valueOf("Leader".equals(str(m, "RoleLabel")) ? groupPhotos(gid, false).size() : 0));
        counts(reply, gid, str(m, "UserId"));
        reply.put("server_timestamp", System.currentTimeMillis() / 1000);
        return reply;
    }

    /** A photo (the Photo part) that uid adds to gid's photos: shown at once where the group approves photos itself (its IsPhotoAutoApprovalOn). */
    Map<String, Object> createPhoto(Map<String, String> params) {
        String gid = param(params, "gid"), uid = param(params, "uid");
        memberOf(gid, uid);
        if (params.getOrDefault("FILE_Photo", "").isEmpty()) throw new Refused("Unable to upload photo, please try later.");
        boolean approved = !"0".equals(str(find("groups", "GroupId", gid), "IsPhotoAutoApprovalOn"));
        Map<String, Object> photo = new LinkedHashMap<>();
        String id = nextId("photos", "PhotoId");
        photo.put("PhotoId", id);
        photo.put("GroupId", gid);
        photo.put("UserId", uid);
        photo.put("Image", upload("/photos/group_" + id + "_" + params.get("FILE_Photo"), params, "Photo"));
        photo.put("Image2x", photo.get("Image"));
        photo.put("IsApproved", approved ? "1" : "0");
        photo.put("ModifiedOn", System.currentTimeMillis() / 1000);
        all("photos").add(photo);
        Map<String, Object> reply = ok(approved ? "Photo added." : "Your photo waits for a leader's approval.");
        reply.put("PhotoId", id);
        reply.put("IsPhotoApproved", approved ? 1 : 0);
        return reply;
    }

    /** A leader's review (uid, gid) of the photos waiting: act 1 approves, 2 declines the photo pid; answered with those left. */
    Map<String, Object> pendingPhotos(Map<String, String> params) {
        String gid = param(params, "gid"), act = param(params, "act");
        Map<String, Object> m = leader(memberOf(gid, param(params, "uid")), "Only a leader can review photos.");
        if (act.equals("1") || act.equals("2")) {
            Map<String, Object> photo = find("photos", "PhotoId", param(params, "pid"));
            if (photo == null || !str(photo, "GroupId").equals(gid) || !"0".equals(str(photo, "IsApproved")))
                throw new Refused("This photo no longer waits for approval.");
            if (act.equals("2")) {
                all("photos").remove(photo);
            } else {
                photo.put("IsApproved", "1");
                photo.put("ModifiedOn", System.currentTimeMillis() / 1000);
            }
        }
        return photosReply(m, new ArrayList<>(groupPhotos(gid, false)));
    }

    // ---- files (the files tab: the group's file messages, their files at the URLs served for them) ----------------

    /** The files of the messages of gid that its member uid sees, newest first (FileAttachment); an image is its own thumbnail. */
    Map<String, Object> files(Map<String, String> params) {
        String gid = param(params, "gid"), uid = param(params, "uid");
        memberOf(gid, uid);
        List<Object> files = new ArrayList<>();
        for (Map<String, Object> message : all("messages"))
            if (listed(message, gid, uid) && !str(message, "Attachment").isEmpty()) {
                Map<String, Object> file = new LinkedHashMap<>();
                file.put("attachment", str(message, "Attachment"));
                file.put("attachmentThumb", str(message, "Attachment").matches("(?i).*\\.(jpe?g|png|gif)") ? str(message, "Attachment") : "");
                file.put("messageId", str(message, "MessageId"));
                file.put("userId", str(message, "UserId"));
                files.add(0, file);
            }
        Map<String, Object> reply = ok("");
        reply.put("attachments", files);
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
