/*
 * Resolves the texts shown on a document-capture screen. A text can be supplied as a literal
 * string; when it is null, its getter falls back to a localized string resource. setDefaults fills
 * every resource id, and both constructors call it first, so a getter that finds no literal still
 * has an id to look up. Only the texts from title through footerLink can be replaced this way.
 * Tip, description, help, countdown, notice, error, success, warning and cancel are read from
 * their resource ids on every call. A non-null overrideText marks the resolver as overridden, and
 * hasOverride reports this.
 */
package capture.model;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.io.Serializable;

import com.dorlemex.documentdetector.R;

public class DocumentTextResolver implements Serializable {
    /**
     * These ids are boxed, so a null id would throw NullPointerException when a getter unboxes it
     * for getString; setDefaults fills all of them.
     */
    Integer titleId;
    Integer subtitleId;
    Integer messageId;
    Integer detailId;
    Integer primaryButtonId;
    Integer closeButtonId;
    Integer secondaryButtonId;
    Integer hintId;
    Integer labelId;
    Integer actionId;
    Integer headerId;
    Integer captionId;
    Integer footerId;
    Integer footerLinkId;
    Integer noticeId;
    Integer helpId;
    Integer descriptionId;
    Integer countdownId;
    Integer warningId;
    Integer errorId;
    Integer successId;
    Integer cancelId;
    Integer tipId;

    /**
     * Literal texts; a non-null value here takes precedence over the matching resource id.
     */
    String title;
    String subtitle;
    String message;
    String detail;
    String primaryButton;
    String secondaryButton;
    String hint;
    String label;
    String action;
    String header;
    String caption;
    String footer;
    String footerLink;

    /**
     * Fixed at construction: it is true exactly when overrideText was non-null.
     */
    private boolean overridden;
    String overrideText;

    // Only the first fourteen texts are stored; the remaining arguments are ignored.
    public DocumentTextResolver(
            String title,
            String subtitle,
            String message,
            String detail,
            String primaryButton,
            String overrideText,
            String secondaryButton,
            String hint,
            String label,
            String action,
            String header,
            String caption,
            String footer,
            String footerLink,
            String notice,
            String help,
            String description,
            String countdown,
            String warning,
            String error,
            String success,
            String cancel,
            String tip,
            String closeButton,
            String extraText
    ) {
        // The defaults run first so that every id is set before any getter can run, whichever
        // texts the caller supplied.
        setDefaults();
        this.title = title;
        this.subtitle = subtitle;
        this.message = message;
        this.detail = detail;
        this.primaryButton = primaryButton;
        this.overrideText = overrideText;
        this.secondaryButton = secondaryButton;
        this.hint = hint;
        this.label = label;
        this.action = action;
        this.header = header;
        this.caption = caption;
        this.footer = footer;
        this.footerLink = footerLink;
        // This is derived after assignment, so passing null for overrideText leaves the resolver
        // not overridden.
        this.overridden = overrideText != null;
    }

    /**
     * Every literal text is null, so each getter returns its default resource string and
     * hasOverride is false.
     */
    public DocumentTextResolver() {
        setDefaults();
        this.overridden = false;
        this.title = null;
        this.subtitle = null;
        this.message = null;
        this.detail = null;
        this.primaryButton = null;
        this.overrideText = null;
        this.secondaryButton = null;
        this.hint = null;
        this.label = null;
        this.action = null;
        this.header = null;
        this.caption = null;
        this.footer = null;
        this.footerLink = null;
    }

    public String getTitle(@NonNull Activity context) {
        // Example: with title null, this returns the string for R.string.document_title; with
        // title set to a literal, it returns that literal and never reads the resource.
        return title == null ? context.getString(titleId) : title;
    }

    public String getDetail(@NonNull Activity context) {
        return detail == null ? context.getString(detailId) : detail;
    }

    public String getLabel(@NonNull Activity context) {
        return label == null ? context.getString(labelId) : label;
    }

    public String getSubtitle(@NonNull Activity context) {
        return subtitle == null ? context.getString(subtitleId) : subtitle;
    }

    public String getMessage(@NonNull Activity context) {
        return message == null ? context.getString(messageId) : message;
    }

    public String getPrimaryButton(@NonNull Activity context) {
        return primaryButton == null ? context.getString(primaryButtonId) : primaryButton;
    }

    public String getSecondaryButton(@NonNull Activity context) {
        return secondaryButton == null ? context.getString(secondaryButtonId) : secondaryButton;
    }

    public String getFooter(@NonNull Activity context) {
        return footer == null ? context.getString(footerId) : footer;
    }

    public String getFooterLink(@NonNull Activity context) {
        return footerLink == null ? context.getString(footerLinkId) : footerLink;
    }

    public String getAction(@NonNull Activity context) {
        return action == null ? context.getString(actionId) : action;
    }

    public String getHeader(@NonNull Activity context) {
        return header == null ? context.getString(headerId) : header;
    }

    public String getCaption(@NonNull Activity context) {
        return caption == null ? context.getString(captionId) : caption;
    }

    public String getHint(@NonNull Activity context) {
        return hint == null ? context.getString(hintId) : hint;
    }

    /**
     * These getters have no literal field, so the result is always read from the resource id.
     */
    public String getTip(@NonNull Activity context) {
        return context.getString(tipId);
    }

    public String getDescription(@NonNull Activity context) {
        return context.getString(descriptionId);
    }

    public String getHelp(@NonNull Activity context) {
        return context.getString(helpId);
    }

    public String getCountdown(@NonNull Activity context, int countdownMillis) {
        // Integer division turns milliseconds into whole seconds before formatting, e.g. 4999
        // becomes 4 and 999 becomes 0; that number is passed as the format argument.
        return context.getString(countdownId, countdownMillis / 1000);
    }

    public String getNotice(@NonNull Activity context) {
        return context.getString(noticeId);
    }

    public String getError(@NonNull Activity context) {
        return context.getString(errorId);
    }

    public String getSuccess(@NonNull Activity context) {
        return context.getString(successId);
    }

    public String getWarning(@NonNull Activity context) {
        return context.getString(warningId);
    }

    public String getCancel(@NonNull Activity context) {
        return context.getString(cancelId);
    }

    public boolean hasOverride() {
        return overridden;
    }

    /**
     * Public and callable again later: it resets every id to its default but leaves the literal
     * texts and the override flag unchanged.
     */
    public void setDefaults() {
        this.titleId = R.string.document_title;
        this.subtitleId = R.string.document_subtitle;
        this.messageId = R.string.document_message;
        this.detailId = R.string.document_detail;
        this.primaryButtonId = R.string.document_primary_button;
        this.closeButtonId = R.string.document_close_button;
        this.secondaryButtonId = R.string.document_secondary_button;
        this.hintId = R.string.document_hint;
        this.labelId = R.string.document_label;
        this.headerId = R.string.document_header;
        this.actionId = R.string.document_action;
        this.captionId = R.string.document_caption;
        this.footerId = R.string.document_footer;
        this.footerLinkId = R.string.document_footer_link;
        this.noticeId = R.string.document_notice;
        this.helpId = R.string.document_help;
        this.descriptionId = R.string.document_description;
        this.countdownId = R.string.document_countdown;
        this.warningId = R.string.document_warning;
        this.errorId = R.string.document_error;
        this.successId = R.string.document_success;
        this.cancelId = R.string.document_cancel;
        this.tipId = R.string.document_tip;
    }
}
