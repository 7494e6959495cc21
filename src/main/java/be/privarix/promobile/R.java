package be.privarix.promobile;

/**
 * Resource identifiers.
 */
public final class R {
    private R() {}

    public static final class color {
        public static int cdv_splashscreen_background = 2131099689;

        private color() {}
    }

    public static final class drawable {
        public static int icon = 2131230810;
        public static int launcher_icon = 2131230812;
        public static int screen = 2131230825;

        private drawable() {}
    }

    public static final class string {
        public static int activity_name = 2131689499;
        public static int app_name = 2131689501;
        public static int launcher_name = 2131689540;

        private string() {}
    }

    public static final class style {
        public static int Theme_App_SplashScreen = 2131755267;

        private style() {}
    }

    public static final class xml {
        public static int cdv_core_file_provider_paths = 2131886080;
        public static int config = 2131886081;

        private xml() {}
    }
}
