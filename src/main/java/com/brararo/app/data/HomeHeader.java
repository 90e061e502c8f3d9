/*
 * Mutable holder for a header's id, image, title, text, button label, free-form data and type,
 * with checks for validity and for whether an image is set.
 */
package com.brararo.app.data;

public final class HomeHeader {
    private String headerId;
    private String headerImage;
    private String headerTitle;
    private String headerText;
    private String headerButtonText;
    private String data;
    private HeaderType headerType;

    public String getHeaderId() {
        return headerId;
    }

    public void setHeaderId(String headerId) {
        this.headerId = headerId;
    }

    public String getHeaderImage() {
        return headerImage;
    }

    public void setHeaderImage(String headerImage) {
        this.headerImage = headerImage;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public String getHeaderButtonText() {
        return headerButtonText;
    }

    public void setHeaderButtonText(String headerButtonText) {
        this.headerButtonText = headerButtonText;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public HeaderType getHeaderType() {
        return headerType;
    }

    public void setHeaderType(HeaderType headerType) {
        this.headerType = headerType;
    }

    public boolean isValid() {
        // Validity needs only a non-empty title and a non-empty button text; the image, text and
        // data may be null.
        return (headerTitle != null && !headerTitle.isEmpty())
                && (headerButtonText != null && !headerButtonText.isEmpty());
    }

    public boolean hasImage() {
        // A whitespace-only image string such as " " counts as no image.
        return (headerImage != null && !headerImage.isEmpty() && !headerImage.trim().isEmpty());
    }

    public enum HeaderType {
        /**
         * Each constant carries an explicit number, 0 to 5 in declaration order. getValue returns
         * it, so the number stays fixed even if the constants are reordered, unlike ordinal().
         */
        FEED(0), NOTIFICATIONS(1), NEWSPAPER(2), ARTICLE(3), BROWSER(4), SETTINGS(5);

        private final int value;

        HeaderType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
