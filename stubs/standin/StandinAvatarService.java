// Stand-in for the Jira host: plain in-memory implementation.
package standin;

import com.atlassian.jira.avatar.Avatar;
import com.atlassian.jira.avatar.AvatarService;
import com.atlassian.jira.user.ApplicationUser;
import java.net.URI;

/** Avatar URL of a user under the launcher's default address. */
public class StandinAvatarService implements AvatarService {
    private static final String BASE_URL = "http://127.0.0.1:2990";

    @Override
    public URI getAvatarAbsoluteURL(ApplicationUser remoteUser, ApplicationUser avatarUser, Avatar.Size size) {
        return URI.create(BASE_URL + "/secure/useravatar?size=" + size.name().toLowerCase() + "&ownerId=" + avatarUser.getName());
    }
}
