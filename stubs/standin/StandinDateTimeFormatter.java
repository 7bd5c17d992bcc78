// Stand-in for the Jira host: plain in-memory implementation.
package standin;

import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.datetime.DateTimeFormatter;
import com.atlassian.jira.datetime.DateTimeStyle;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import org.springframework.beans.factory.annotation.Autowired;

/** Formats dates with the pattern of each style kept in the application properties ("jira.date.format.STYLE"). */
public class StandinDateTimeFormatter implements DateTimeFormatter {
    private final ApplicationProperties applicationProperties;
    private final DateTimeStyle style;

    @Autowired
    public StandinDateTimeFormatter(ApplicationProperties applicationProperties) {
        this(applicationProperties, DateTimeStyle.DATE_TIME_PICKER);
    }

    private StandinDateTimeFormatter(ApplicationProperties applicationProperties, DateTimeStyle style) {
        this.applicationProperties = applicationProperties;
        this.style = style;
    }

    /**
     * Returns this formatter unchanged, unlike Jira, which applies the logged-in user's zone and
     * locale; here English and the JVM's default zone are used.
     */
    @Override
    public DateTimeFormatter forLoggedInUser() {
        return this;
    }

    @Override
    public DateTimeFormatter withStyle(DateTimeStyle dateTimeStyle) {
        return new StandinDateTimeFormatter(applicationProperties, dateTimeStyle);
    }

    @Override
    public String format(Date date) {
        String pattern = applicationProperties.getDefaultBackedString("jira.date.format." + style.name());
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }
}
