// Stand-in for the Jira host: plain in-memory implementation.
package standin;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/** Users and groups, seeded from users.properties (name = display name|password|groups). */
public class StandinUsers implements UserManager, GroupManager {
    private final Map<String, StandinUser> users = new LinkedHashMap<>();
    private final Map<String, Set<String>> groupMembers = new LinkedHashMap<>();
    private long nextId = 10000;

    public StandinUsers() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                StandinUsers.class.getResourceAsStream("users.properties"), StandardCharsets.UTF_8))) {
            for (String line : in.lines().map(String::trim).collect(Collectors.toList())) {
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] nameRest = line.split("=", 2);
                String[] parts = nameRest[1].split("\\|");
                String name = nameRest[0].trim();
                createUser(name, parts[0].trim(), parts[1].trim());
                for (String group : parts[2].split(",")) {
                    addUserToGroup(name, group.trim());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public synchronized ApplicationUser createUser(String name, String displayName, String password) {
        StandinUser user = new StandinUser(nextId++, name, displayName, password);
        users.put(name.toLowerCase(), user);
        return user;
    }

    public synchronized void deleteUser(String name) {
        users.remove(name.toLowerCase());
        groupMembers.values().forEach(members -> members.remove(name.toLowerCase()));
    }

    public synchronized Group createGroup(String groupName) {
        groupMembers.putIfAbsent(groupName, new LinkedHashSet<>());
        return new StandinGroup(groupName);
    }

    public synchronized void deleteGroup(String groupName) {
        groupMembers.remove(groupName);
    }

    public synchronized void addUserToGroup(String userName, String groupName) {
        createGroup(groupName);
        groupMembers.get(groupName).add(userName.toLowerCase());
    }

    /** The user whose password matches, else null (HTTP Basic login of the launcher). */
    public synchronized ApplicationUser authenticate(String userName, String password) {
        StandinUser user = userName == null ? null : users.get(userName.toLowerCase());
        return user != null && user.password.equals(password) ? user : null;
    }

    @Override
    public synchronized ApplicationUser getUserByName(String userName) {
        return userName == null ? null : users.get(userName.toLowerCase());
    }

    @Override
    public ApplicationUser getUserByKey(String userKey) {
        // Keys are names here, so this is a lower-cased lookup by name; Jira looks users up by a
        // separate key that survives renames.
        return getUserByName(userKey);
    }

    @Override
    public synchronized Optional<ApplicationUser> getUserById(Long id) {
        return users.values().stream().filter(user -> user.getId().equals(id)).map(ApplicationUser.class::cast).findFirst();
    }

    @Override
    public synchronized boolean groupExists(String groupName) {
        // Group names match case-sensitively here, while user names are folded to lower case; Jira
        // matches group names without regard to case.
        return groupName != null && groupMembers.containsKey(groupName);
    }

    @Override
    public Group getGroup(String groupName) {
        return groupExists(groupName) ? new StandinGroup(groupName) : null;
    }

    @Override
    public synchronized Collection<Group> getGroupsForUser(ApplicationUser user) {
        return groupMembers.entrySet().stream()
                .filter(entry -> user != null && entry.getValue().contains(user.getName().toLowerCase()))
                .map(entry -> new StandinGroup(entry.getKey()))
                .collect(Collectors.toList());
    }

    @Override
    public synchronized Collection<ApplicationUser> getUsersInGroup(Group group) {
        return groupMembers.getOrDefault(group.getName(), Set.of()).stream()
                .map(users::get)
                .collect(Collectors.toList());
    }

    @Override
    public synchronized boolean isUserInGroup(ApplicationUser user, Group group) {
        return user != null && group != null
                && groupMembers.getOrDefault(group.getName(), Set.of()).contains(user.getName().toLowerCase());
    }
}
