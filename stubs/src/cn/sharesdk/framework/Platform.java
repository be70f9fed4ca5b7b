package cn.sharesdk.framework;

/** Stand-in for ShareSDK's platform type (the SDK can't be had here); the system chooser has none, so it is null. */
public class Platform {
    /** The content of one share, handed to a ShareContentCustomizeCallback before it goes out. */
    public static class ShareParams {
        private String title;
        private String text;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
