// Stand-in for the Jira host: plain in-memory implementation.
package standin;

import com.atlassian.jira.util.I18nHelper;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Properties;

/** Texts of the plugin's vacationmanager.properties; a missing key answers the key. */
public class StandinI18nHelper implements I18nHelper {
    private final Properties texts = new Properties();

    public StandinI18nHelper() {
        // Only the plugin's bundle loads, so Jira's own keys come back as keys, unlike in Jira.
        try (InputStream in = StandinI18nHelper.class.getResourceAsStream("/vacationmanager.properties")) {
            texts.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public String getText(String key) {
        return texts.getProperty(key, key);
    }

    @Override
    public String getText(String key, Object... parameters) {
        return MessageFormat.format(getText(key), parameters);
    }
}
