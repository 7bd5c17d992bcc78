// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.bc.issue;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;
import java.util.List;

public interface IssueService {
    DeleteValidationResult validateDelete(ApplicationUser user, Long issueId);

    ErrorCollection delete(ApplicationUser user, DeleteValidationResult deleteValidationResult);

    class DeleteValidationResult {
        private final Issue issue;
        private final List<String> errorMessages;

        public DeleteValidationResult(Issue issue, List<String> errorMessages) {
            this.issue = issue;
            this.errorMessages = errorMessages;
        }

        /**
         * Validity here depends only on an empty message list, whereas Jira's result reads it from
         * an ErrorCollection.
         */
        public boolean isValid() {
            return errorMessages.isEmpty();
        }

        public Issue getIssue() {
            return issue;
        }

        public List<String> getErrorMessages() {
            return errorMessages;
        }
    }
}
