/*
 * Builds the vacation project's screens. A screen's field ids are the fixed leading system fields,
 * then the plugin's custom fields in a layout's order, then the trailing description, and each
 * screen gets one tab holding them at positions counted from 0. createFieldScreenScheme stores a
 * scheme with a default screen and a view screen, and createIssueTypeScreenScheme wraps that
 * scheme as the default for issue types. Custom fields arrive as a map from VmField to
 * CustomField, so the layouts fix the order whatever the map's order is.
 */
package pl.com.tt.apdc.vacationmanager.initialsetup.service;

import com.atlassian.jira.config.ConstantsManager;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.screen.FieldScreen;
import com.atlassian.jira.issue.fields.screen.FieldScreenImpl;
import com.atlassian.jira.issue.fields.screen.FieldScreenManager;
import com.atlassian.jira.issue.fields.screen.FieldScreenScheme;
import com.atlassian.jira.issue.fields.screen.FieldScreenSchemeImpl;
import com.atlassian.jira.issue.fields.screen.FieldScreenSchemeItem;
import com.atlassian.jira.issue.fields.screen.FieldScreenSchemeItemImpl;
import com.atlassian.jira.issue.fields.screen.FieldScreenSchemeManager;
import com.atlassian.jira.issue.fields.screen.FieldScreenTab;
import com.atlassian.jira.issue.fields.screen.issuetype.IssueTypeScreenScheme;
import com.atlassian.jira.issue.fields.screen.issuetype.IssueTypeScreenSchemeEntity;
import com.atlassian.jira.issue.fields.screen.issuetype.IssueTypeScreenSchemeEntityImpl;
import com.atlassian.jira.issue.fields.screen.issuetype.IssueTypeScreenSchemeImpl;
import com.atlassian.jira.issue.fields.screen.issuetype.IssueTypeScreenSchemeManager;
import com.atlassian.jira.issue.operation.IssueOperation;
import com.atlassian.jira.issue.operation.IssueOperations;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;

/**
 * The vacation screens: which fields they show in which order (the system fields first, then the
 * plugin's custom fields, then the description), and their creation with the schemes over them.
 */
@Named
public class ScreenService {

    /**
     * The names are fixed, so each call to the create methods makes new screens and schemes
     * carrying the same names as earlier calls.
     */
    private static final String DEFAULT_SCREEN_NAME = "Vacation document screen";
    private static final String VIEW_SCREEN_NAME = "Vacation document view screen";
    private static final String TAB_NAME = "Field Tab";
    private static final String FIELD_SCREEN_SCHEME_NAME = "Vacation screen scheme";
    private static final String ISSUE_TYPE_SCREEN_SCHEME_NAME = "Vacation issue type screen scheme";

    /**
     * Placed ahead of the custom fields, in this order.
     */
    private static final List<String> LEADING_SYSTEM_FIELDS = Arrays.asList("summary", "issuetype", "reporter");
    /**
     * Added after the custom fields, so description ends every tab built here.
     */
    private static final List<String> TRAILING_SYSTEM_FIELDS = Arrays.asList("description");

    // Teams are filled by the plugin, so only the view screen shows them. The used time fields are
    // hidden: they are on no screen.
    private static final List<VmField> CREATE_LAYOUT = Arrays.asList(
            VmField.PERIOD_TYPE, VmField.START_DATE, VmField.END_DATE, VmField.HALF_DAY,
            VmField.START_DATE_TIME, VmField.END_TIME_MINUTES, VmField.SUPERVISOR, VmField.SUBSTITUTE,
            VmField.CHART);

    /**
     * The same as CREATE_LAYOUT with TEAMS inserted before CHART: ten fields against nine.
     */
    private static final List<VmField> VIEW_LAYOUT = Arrays.asList(
            VmField.PERIOD_TYPE, VmField.START_DATE, VmField.END_DATE, VmField.HALF_DAY,
            VmField.START_DATE_TIME, VmField.END_TIME_MINUTES, VmField.SUPERVISOR, VmField.SUBSTITUTE,
            VmField.TEAMS, VmField.CHART);

    private final FieldScreenManager fieldScreenManager;
    private final FieldScreenSchemeManager fieldScreenSchemeManager;
    private final IssueTypeScreenSchemeManager issueTypeScreenSchemeManager;
    private final ConstantsManager constantsManager;

    @Inject
    public ScreenService(@ComponentImport FieldScreenManager fieldScreenManager,
                         @ComponentImport FieldScreenSchemeManager fieldScreenSchemeManager,
                         @ComponentImport IssueTypeScreenSchemeManager issueTypeScreenSchemeManager,
                         @ComponentImport ConstantsManager constantsManager) {
        this.fieldScreenManager = fieldScreenManager;
        this.fieldScreenSchemeManager = fieldScreenSchemeManager;
        this.issueTypeScreenSchemeManager = issueTypeScreenSchemeManager;
        this.constantsManager = constantsManager;
    }

    /**
     * Returns the view fields in VIEW_LAYOUT order: ten when the map holds them all, fewer when it
     * lacks some.
     */
    public List<CustomField> getCustomFieldsViewLayout(Map<VmField, CustomField> customFields) {
        return getLayout(VIEW_LAYOUT, customFields);
    }

    // Field ids of a whole screen tab in order, e.g. [summary, issuetype, reporter, customfield_10100, description].
    public List<String> getScreenFieldConfiguration(List<CustomField> layout) {
        // Arrays.asList gives a fixed-size list, so it is copied before the adds below; the copy
        // also leaves LEADING_SYSTEM_FIELDS unchanged.
        List<String> fieldIds = new ArrayList<>(LEADING_SYSTEM_FIELDS);
        layout.forEach(customField -> fieldIds.add(customField.getId()));
        fieldIds.addAll(TRAILING_SYSTEM_FIELDS);
        return fieldIds;
    }

    // The view operation shows the view screen, every other operation the create screen.
    public FieldScreenScheme createFieldScreenScheme(Map<VmField, CustomField> customFields) {
        FieldScreenSchemeImpl scheme = new FieldScreenSchemeImpl(fieldScreenSchemeManager);
        scheme.setName(FIELD_SCREEN_SCHEME_NAME);
        // The scheme is stored before items are added, and each screen is built and stored inside
        // createScreen before its item reaches the scheme.
        scheme.store();
        // The null operation marks this item as the default. With all nine create fields present,
        // the tab holds 3 + 9 + 1 = 13 fields at positions 0 to 12.
        scheme.addFieldScreenSchemeItem(createSchemeItem(null,
                createScreen(DEFAULT_SCREEN_NAME, getLayout(CREATE_LAYOUT, customFields))));
        // With all ten view fields present, the view tab holds 3 + 10 + 1 = 14 fields at positions
        // 0 to 13.
        scheme.addFieldScreenSchemeItem(createSchemeItem(IssueOperations.VIEW_ISSUE_OPERATION,
                createScreen(VIEW_SCREEN_NAME, getCustomFieldsViewLayout(customFields))));
        return scheme;
    }

    // Every issue type (the null issue type) gets the field screen scheme.
    public IssueTypeScreenScheme createIssueTypeScreenScheme(FieldScreenScheme fieldScreenScheme) {
        IssueTypeScreenSchemeImpl scheme = new IssueTypeScreenSchemeImpl(issueTypeScreenSchemeManager);
        scheme.setName(ISSUE_TYPE_SCREEN_SCHEME_NAME);
        scheme.store();
        IssueTypeScreenSchemeEntity entity = new IssueTypeScreenSchemeEntityImpl(issueTypeScreenSchemeManager,
                fieldScreenSchemeManager, constantsManager);
        // A null issue type id makes this entity the scheme's default mapping.
        entity.setIssueTypeId(null);
        entity.setFieldScreenScheme(fieldScreenScheme);
        scheme.addEntity(entity);
        return scheme;
    }

    private FieldScreen createScreen(String name, List<CustomField> layout) {
        FieldScreenImpl screen = new FieldScreenImpl(fieldScreenManager);
        screen.setName(name);
        screen.store();
        // All fields go on this single tab, and every screen's tab has the same name.
        FieldScreenTab tab = screen.addTab(TAB_NAME);
        List<String> fieldIds = getScreenFieldConfiguration(layout);
        for (int position = 0; position < fieldIds.size(); position++) {
            // The position is the list index, so the tab keeps the order
            // getScreenFieldConfiguration produced.
            tab.addFieldScreenLayoutItem(fieldIds.get(position), position);
        }
        return screen;
    }

    private FieldScreenSchemeItem createSchemeItem(IssueOperation issueOperation, FieldScreen fieldScreen) {
        // Built with both managers; the operation and the screen are set here, before the caller
        // adds the item to a scheme.
        FieldScreenSchemeItem item = new FieldScreenSchemeItemImpl(fieldScreenSchemeManager, fieldScreenManager);
        item.setIssueOperation(issueOperation);
        item.setFieldScreen(fieldScreen);
        return item;
    }

    // Fields missing from the map are skipped.
    private List<CustomField> getLayout(List<VmField> order, Map<VmField, CustomField> customFields) {
        // Walks the order list, not the map, so the result follows the layout and ignores any map
        // entry the layout does not name.
        return order.stream()
                .map(customFields::get)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }
}
