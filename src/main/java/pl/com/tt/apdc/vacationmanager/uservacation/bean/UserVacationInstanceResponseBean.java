/*
 * Builds the REST response for one user vacation instance. The constructor copies the model's
 * period and balance, turning dates into ISO strings and BigDecimal days into Double. It then asks
 * VacationDocumentService for the instance's documents and maps each one to a nested
 * VacationDocument. JAXB writes the result field by field, so the field names become the response
 * keys.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.bean;

import java.util.List;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;
import lombok.NoArgsConstructor;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationInstanceModel;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.vacationdocument.VacationDocumentApprovedModel;
import pl.com.tt.apdc.vacationmanager.vacationdocument.service.VacationDocumentService;

/**
 * An instance's period and balance with the approved documents taken from it. Dates are ISO
 * strings.
 */
@XmlRootElement(name = "UserVacationInstance")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
@NoArgsConstructor
public class UserVacationInstanceResponseBean {

    private Integer id;
    private Integer definitionId;
    private String periodStartDate;
    private String periodEndDate;
    private Double entitledDays;
    private Double carryOverDays;
    private Integer carryOverMinutes;
    private Double usedDays;
    private Integer usedMinutes;
    private Double availableDays;
    private Integer availableMinutes;
    private List<VacationDocument> vacationDocuments;

    public UserVacationInstanceResponseBean(UserVacationInstanceModel instance, VacationDocumentService vacationDocumentService) {
        this.id = instance.getId();
        // The instance must carry its definition model, but only the definition's id goes into the
        // response.
        this.definitionId = instance.getUserVacationDefinitionModel().getId();
        this.periodStartDate = DateConverter.toIsoString(instance.getPeriodStartDate());
        this.periodEndDate = DateConverter.toIsoString(instance.getPeriodEndDate());
        // Each day amount must be non-null because doubleValue is called on it. A model built from
        // an entity already maps null to zero, but one built by hand may not.
        this.entitledDays = instance.getEntitledDays().doubleValue();
        this.carryOverDays = instance.getCarryOverDays().doubleValue();
        this.carryOverMinutes = instance.getCarryOverMinutes();
        this.usedDays = instance.getUsedDays().doubleValue();
        this.usedMinutes = instance.getUsedMinutes();
        this.availableDays = instance.getAvailableDays().doubleValue();
        this.availableMinutes = instance.getAvailableMinutes();
        // This makes one service call per response, and the list keeps the order that
        // getByVacationInstance returns.
        this.vacationDocuments = vacationDocumentService.getByVacationInstance(instance).stream()
                .map(VacationDocument::new)
                .collect(Collectors.toList());
    }

    /**
     * One approved document: its issue, period and calculated time.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @Data
    @NoArgsConstructor
    public static class VacationDocument {

        private Integer id;
        private Long issueId;
        private String issueKey;
        private String periodType;
        private String startDate;
        private String endDate;
        private Double calculatedDays;
        private Integer calculatedMinutes;

        public VacationDocument(VacationDocumentApprovedModel document) {
            this.id = document.getId();
            // A document without an issue gets a null id and a null key instead of failing.
            this.issueId = document.getIssue() == null ? null : document.getIssue().getId();
            this.issueKey = document.getIssue() == null ? null : document.getIssue().getKey();
            // The period type is sent as its enum constant name, for example HOURLY.
            this.periodType = document.getSelectedPeriod().getType().name();
            this.startDate = DateConverter.toIsoString(document.getSelectedPeriod().getStartDateTime());
            this.endDate = DateConverter.toIsoString(document.getSelectedPeriod().getEndDateTime());
            // calculatedDays must be non-null, while calculatedMinutes is copied unchanged, null
            // included.
            this.calculatedDays = document.getCalculatedDays().doubleValue();
            this.calculatedMinutes = document.getCalculatedMinutes();
        }
    }
}
