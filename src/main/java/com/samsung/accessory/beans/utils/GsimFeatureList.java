package com.samsung.accessory.beans.utils;

/**
 * Constants only. Feature holds the five-character codes, and each string array is read by
 * position, so reordering or inserting entries changes the text an existing index selects.
 */
public class GsimFeatureList {
    public static final String NO_EXTRA = "";
    public static final String SUFFIX_GENERAL_FEATURE_TYPE = "G";
    /**
     * Every STATUS_ constant in Feature ends with this suffix and every GENERAL_ constant ends
     * with "G", so a constant's prefix and its code's last character must agree.
     */
    public static final String SUFFIX_STATUS_FEATURE_TYPE = "S";

    public static final int FEATURE_SUFFIX_LENGTH = 1;
    /**
     * Feature codes are five characters: a four-character name followed by a one-character type
     * suffix. For example, "IT11S" splits into name "IT11" and suffix "S". Changing either length
     * breaks that split for every code in Feature.
     */
    public static final int FEATURE_NAME_LENGTH = 5 - FEATURE_SUFFIX_LENGTH;

    /**
     * These values are positions in EXERCISE_MENU, from "Coach" at 0 to "Welcome message" at 4.
     * The array order and these values must change together.
     */
    public static final int COACH = 0;
    public static final int AUDIO_GUIDANCE = 1;
    public static final int EXERCISE_EARBUD = 2;
    public static final int WORKOUT_DETECTION_ALERTS = 3;
    public static final int WELCOME_MESSAGE = 4;

    /**
     * WEARING_BOTH equals WEARING_LEFT | WEARING_RIGHT (1 | 2 = 3), and WEARING_NONE is 0, so the
     * four values also read as a two-bit left/right pair.
     */
    public static final int WEARING_NONE = 0;
    public static final int WEARING_LEFT = 1;
    public static final int WEARING_RIGHT = 2;
    public static final int WEARING_BOTH = 3;

    public static final int SETTINGS_TRANSFER_TRACKS_TO_GEAR = 0;
    public static final int SETTINGS_MUSIC_CONTROL_FEEDBACK = 1;
    public static final int SETTINGS_PLAY_MUSIC_FROM = 2;

    public static final String[] MUSIC_CONTROL_FEEDBACK = {"voice", "beeping"};
    public static final String[] PLAY_MUSIC_FROM = {"Gear", "Phone"};

    public static final String[] ENTRY_PATH = {"Info", "Settings"};
    /**
     * SUCCESS is index 0 and FAIL is index 1.
     */
    public static final String[] RESULT = {"SUCCESS", "FAIL"};
    /**
     * The "Download or Later" popup uses indices 0 and 2, and the "Install now or Later" popup
     * uses 1 and 2. "LATER" at 2 is shared by both, so it must stay last.
     */
    public static final String[] FOTA_CLICKED_BUTTON = {"DOWNLOAD", "INSTALL NOW", "LATER"};
    public static final String[] FOTA_FAIL_MESSAGE = {"Network error", "Gear storage full", "Phone storage full", "Gear battery low", "Phone battery low"};
    /**
     * Index 0 is manual and 1 is automatic. The context note on FOTA.GENERAL_USED_OPERATION_MODE
     * lists them in the other order; the positions here are what an index selects.
     */
    public static final String[] FOTA_OPERATION_MODE = {"Download updates manually", "Download updates automatically"};
    public static final String[] GEAR_RESET_MESSAGE = {"Battery low", "Reset", "Cancel"};
    public static final String[] SETTINGS_MENU = {"Music", "Notifications", "Exercise", "Find My Gear", "Ambient sound", "Read aloud menu options", "Voice guide language", "About Gear", "About Samsung Gear app"};
    public static final String[] VOICE_LANGUAGE = {"German", "English", "Spanish", "French", "Italian", "Japanese", "Korean", "Russian", "Chinese"};
    /**
     * The five Connected items come first and the same five items follow as Disconnected in the
     * same order. A Disconnected index is therefore its Connected index plus 5, e.g. "Reset Gear"
     * is 2 when connected and 7 when disconnected.
     */
    public static final String[] ABOUT_GEAR_MENU = {"Update Gear software(Connected)", "Legal information(Connected)", "Reset Gear(Connected)", "Tips(Connected)", "Battery information(Connected)", "Update Gear software(Disconnected)", "Legal information(Disconnected)", "Reset Gear(Disconnected)", "Tips(Disconnected)", "Battery information(Disconnected)"};
    public static final String[] LEGAL_INFORMATION_MENU = {"Samsung legal", "Open source licenses"};
    /**
     * The first two entries are the same menu item in its BT connected and BT disconnected forms.
     */
    public static final String[] MUSIC_SETTINGS_MENU = {"Transfer tracks to gear(BT connected)", "Transfer tracks to gear(BT disconnected)", "Music control feedback", "Play music from"};
    public static final String[] TOUCHPAD_LOCK_OPERATION_MODE = {"Never", "After 30s", "During workouts"};
    public static final String[] MAIN_MORE_BUTTON = {"Connect", "Connect new Gear", "User manual", "Contact us", "Disconnect"};
    public static final String[] TIPS_CARD = {"Software update", "Ready to get started", "Sync track data", "Transfer tracks to Gear","Changing playlists", "Clean Ear Wax"};
    public static final String[] CLICKED_CONTENT = {"Body", "Button"};
    public static final String[] MUSIC_CARD = {"Favorite", "Shuffle", "Playing list", "Music settings", "Transfer music"};
    public static final String[] VOLUME_CONTROL = {"Change volume", "Mute", "Unmute"};
    public static final String[] INFO_TAB_CARD = {"Peppermint", "Earbuds", "Earbuds volume", "Music on Gear IconX", "Play music from", "Exercise"};
    public static final String[] SOUND_EQ = {"Turned off", "Bass boost", "Soft", "Dynamic", "Clear", "Treble boost"};
    public static final String[] MUSIC_MORE_BUTTON = {"Edit", "Add tracks", "Sync"};
    public static final String[] FAVORITE_SETTING = {"Favorite On", "Favorite Off"};
    public static final String[] PLAY_FILE_RESULT = {"Music from change", "Play"};
    public static final String[] ADD_TRACK_FROM = {"Add to Workout", "Add to Favorites"};
    public static final String[] REMOVE_FROM = {"From WORKOUT", "FROM FAVORITES"};
    /**
     * The order TRACKS, WORKOUT, FAVORITES matches the contexts listed for
     * MusicOnGear.GENERAL_CLICKED_CURRENT_TAB.
     */
    public static final String[] MUSIC_TAB = {"TRACKS", "WORKOUT", "FAVORITES"};

    public static final String[] MUSIC_TRANSFER_ENTRY_PATH = {"Music card", "Settings", "Notifications", "Head up notifications"};
    public static final String[] MUSIC_TRANSFER_MORE_MENU = {"Delete", "Sort by", "View as", "Tips"};
    public static final String[] MUSIC_TRANSFER_DISCARD_BUTTON = {"CANCEL", "DISCARD", "APPLY"};
    public static final String[] MUSIC_TRANSFER_POPUP_BUTTON = {"CANCEL", "OK"};
    public static final String[] MUSIC_TRANSFER_VIEW_AS = {"List", "Grid"};
    public static final String[] MUSIC_TRANSFER_HOW_TO_USE_FROM = {"More", "Button"};
    /**
     * Four sort fields, each stored as an ascending/descending pair, so index = 2 * field +
     * (descending ? 1 : 0). For example, "Name_Descending" is 2 * 2 + 1 = 5.
     */
    public static final String[] MUSIC_TRANSFER_SORT_BY = {"Date modified_Ascending", "Date modified_Descending", "Type_Ascending", "Type_Descending",
                                                           "Name_Ascending", "Name_Descending", "Size_Ascending", "Size_Descending"};
    public static final String[] MUSIC_TRANSFER_MUSIC_TAB = {"TRACKS", "ALBUMS", "ARTISTS", "FOLDERS"};
    public static final String[] MUSIC_TRANSFER_FILE_IN_USE_POPUP_BUTTON = {"CANCEL", "REPLACE", "Apply to all items"};
    public static final String[] MUSIC_TRANSFER_EXCEPTION_POPUP_BUTTON = {"CANCEL", "TRY AGAIN"};
    public static final String[] MUSIC_TRANSFER_DISCARD_POPUP_BUTTON = {"CANCEL", "STOP", "LATER"};
    public static final String[] MUSIC_TRANSFER_METHOD = {"OTG transfer", "BT transfer", "Discard"};
    public static final String[] MUSIC_TRANSFER_CARD_BUTTON = {"CLOSE", "USE USB"};

    public static final String[] NOTIFICATION_MENU = {"Manage notifications", "Read aloud while using phone"};
    /**
     * Positions must stay aligned with COACH through WELCOME_MESSAGE above.
     */
    public static final String[] EXERCISE_MENU = {"Coach", "Audio guidance", "Exercise earbud", "Workout detection alerts", "Welcome message"};
    public static final String[] COACH_SETTING = {"None", "Pace-setter", "PEAR for Gear IconX"};
    public static final String[] PACE_SETTER_SETTING = {"Light walking coach", "Brisk walking coach", "Light jogging coach", "Light running coach", "Power walking coach", "Calorie burning coach", "Endurance jogging coach", "Endurance running coach", "Speed increasing coach", "Speed endurance coach", "Custom coach"};
    /**
     * Parallel to EXERCISE_AUDIO_GUIDE_INTERVAL_MI: same length and positions. Distances sit at
     * 0-2 and the identical time intervals at 3-6, so one index selects the same option in either
     * unit. Both arrays must be edited together.
     */
    public static final String[] EXERCISE_AUDIO_GUIDE_INTERVAL_KM = {"Every 0.5km", "Every 1km", "Every 5km", "Every 5mins", "Every 10mins", "Every 30mins", "Every hour"};
    public static final String[] EXERCISE_AUDIO_GUIDE_INTERVAL_MI = {"Every 0.5mi", "Every 1mi", "Every 5mi", "Every 5mins", "Every 10mins", "Every 30mins", "Every hour"};
    public static final String[] EXERCISE_AUDIO_GUIDE_INFO = {"Duration", "Distance", "Calories", "Speed"};
    public static final String[] SELECT_MAIN_EARBUD = {"left", "right"};
    public static final String[] PACE_SETTER_TIPS_BUTTON = {"Close", "Go to Samsung Health"};
    public static final String[] AUDIO_GUIDANCE_MENU = {"Guide at intervals", "Interval", "Guide information"};
    public static final String[] FIND_MY_GEAR_RESULT = {"Both earbud ring", "Left earbud ring", "Right earbud ring", "Wearing both"};
    public static final String[] FIND_MY_GEAR_MUTE_SETTING = {"Mute Left", "Mute Right", "Unmute Left", "Unmute Right"};
    public static final String[] READOUT_OPTION = {"Voice command", "Workout details", "Start/finish workout", "Ambient sound", "Lock touchpad", "none"};

    public static final String[] OOBE_MENU = {"Notifications", "Workout earbud", "Tips", "Finish"};

    // Device features and states
    public static final String[] DEVICE_STATUS_FEATURE = {"STOM", "NBOM", "VLLC", "VLLW", "VLLM"};
    /**
     * Like DEVICE_STATUS_FEATURE, every entry is four characters, the same as FEATURE_NAME_LENGTH.
     */
    public static final String[] DEVICE_EXTENDED_FEATURE = {"PPLT", "MTNP", "WOTP", "LOWB", "RMTS", "RMTD"};
    public static final String[] DEVICE_WORKOUT_TYPE = {"Walk", "Run", "Walk timeout", "Run timeout", "Auto walk", "Auto run"};
    public static final String[] DEVICE_LOW_BATTERY = {"0%", "2%", "5%", "10%"};
    public static final String[] DEVICE_PLAYLIST = {"All tracks", "Workout playlist", "Favorites"};
    public static final String[] DEVICE_READ_ALOUD_MENU_TYPE = {"Voice command", "Start workout", "End workout", "Workout details", "Ambient sound on", "Ambient sound off", "Touchpad lock on", "Touchpad lock off"};

    /**
     * Codes must stay unique across all nested groups. Each group has its own two-letter prefix
     * and a two-digit number. A new code takes the next unused number in its group; declaration
     * order does not decide numbering.
     */
    public interface Feature {
        //Feature Code of Gear App
        interface MainManager {
            String GENERAL_CLICKED_MORE = "MF01G";                  // Clicked More menu on MainManager
            String GENERAL_CLICKED_CURRENT_TAB = "MF02G";           // Clicked Current tab  on MainManager
        }

        interface InfoTab {
            String GENERAL_REORDER = "IT01G";                       // Cards on Info Tab are reordered.
            String GENERAL_GENERATED_TIPS = "IT02G";                // Generated a Tip on Home Tab.
            String GENERAL_CLICKED_TIPS = "IT03G";                  // Clicked the tip
            String GENERAL_CLOSED_TIPS = "IT04G";                   // Clicked the X button of Tips Card
            String GENERAL_CLICKED_CONNECT = "IT05G";               // Clicked the Connect Button of Connect Card
            String GENERAL_CLICKED_EARBUD = "IT06G";                // Clicked the Connect Button of Earbud Card
            String GENERAL_CLICKED_VOLUME = "IT07G";                // Clicked the Connect Button of Volume Card (="Sound" menu)
            String GENERAL_CLICKED_MUSIC = "IT08G";                 // Clicked the Music Button of Music Card (="Music" menu)
            String GENERAL_CLICKED_PLAY_MUSIC_FROM = "IT09G";       // Clicked the Play Music From Button of Music Card
            String GENERAL_CLICKED_EXERCISE = "IT10G";              // Clicked the Exercise Button of Exercise  Card (="Exercise" menu)

            String STATUS_1ST_INFO_CARD = "IT11S";                  // 1st Card on Info Tab.
            String STATUS_2ND_INFO_CARD = "IT12S";                  // 2nd Card on Info Tab.
            String STATUS_3RD_INFO_CARD = "IT13S";                  // 3rd Card on Info Tab.
            String STATUS_4TH_INFO_CARD = "IT14S";                  // 4th Card on Info Tab.
            String STATUS_5TH_INFO_CARD = "IT15S";                  // 5th Card on Info Tab.
            /**
             * IT16S is already used by STATUS_CHANGED_VOLUME_EQ, so the sixth card status is
             * IT17S. The six card statuses line up with the six entries of INFO_TAB_CARD.
             */
            String STATUS_6TH_INFO_CARD = "IT17S";                  // 6th Card on Info Tab.

            String GENERAL_PEPPERMINT_CARD = "IT18G";               // Peppermint Card.
            String GENERAL_PEPPERMINT_CARD_ID = "IT19G";            // Peppermint Card ID.

            String STATUS_CHANGED_VOLUME_EQ = "IT16S";              // SoundEqualizer Changed
        }

        /**
         * MG01G through MG19G are all in use and are grouped by screen rather than by number, so
         * the next free code is MG20.
         */
        interface MusicOnGear {
            // Features on Music main (first level)
            String GENERAL_CLICKED_MORE = "MG01G";                  // Clicked More menu
            String GENERAL_CLICKED_PLAY = "MG04G";                  // Clicked Play menu in Music on Gear

            // Features on Music main (second level)
            String GENERAL_ADD_TRACK_FROM = "MG05G";                // Added track through Music (context: "Add to Workout" or "Add to Favorites")
            String GENERAL_DELETE = "MG07G";                        // Deleted track
            String GENERAL_REMOVE_FROM = "MG08G";                   // Removed track
            String GENERAL_NO_TRACK_GUIDE = "MG09G";                // No_Track Guide
            String GENERAL_CLICKED_CURRENT_TAB = "MG10G";           // Clicked a tab (context: "TRACKS" or "WORKOUT" or "FAVORITES" tab)
            String GENERAL_ADD_TO_FAVORITE_FROM_WORKOUT = "MG11G";  // Added to Favorite from Workout tab
            String GENERAL_ADD_TO_WORKOUT_FROM_FAVORITE = "MG12G";  // Added to Workout from Favorite tab
            String GENERAL_DELETE_FILE_COUNT = "MG18G";             // Count Deleted track

            String GENERAL_ADD_BUTTON_ON_WORKOUT = "MG16G";         // Clicked "+" button on the workout tab.
            String GENERAL_ADD_BUTTON_ON_FAVORITE = "MG17G";        // Clicked "+" button on the favorite tab.

            String GENERAL_DELETE_TRACK_FILE = "MG19G";             // Check the deleted track file after deleting file.

            // General features on Music card (but sometimes changed on Music card)
            String GENERAL_CHANGED_FAVORITE = "MG03G";              // Changed favorite
            String GENERAL_CHANGED_SHUFFLE = "MG02G";               // Changed shuffle
            String GENERAL_REORDER = "MG06G";                       // Tracks are reordered.

            // Status features on Music card
            String STATUS_ALL_TRACKS_COUNT = "MG13S";               // Count "All Track"
            String STATUS_WORKOUT_PLAYLIST_COUNT = "MG14S";         // Count "Workout Playlist"
            String STATUS_FAVORITES_COUNT = "MG15S";                // Count "Favorites"
        }

        interface Music {
            // Features on Music card
            String STATUS_SHUFFLE = "MC01S";                        // Shuffle
            String STATUS_FEEDBACK = "MC02S";                       // Feedback
            String GENERAL_PLAY_MUSIC_FROM = "MC03G";               // Play Music From
            String STATUS_PLAY_MUSIC_FROM = "MC04S";                // Setup status of Play Music From
            String GENERAL_MUSIC_SETTING_ENTRY = "MC05G";           // Entry of Music Settings
        }

        /**
         * MT01G through MT32G are all in use. MT32G is declared among the first-level entries
         * although it is the highest number.
         */
        interface MusicTransfer {
            // Features on Music card
            String GENERAL_ENTRY_PATH = "MT01G";                    // Entry Path
            String GENERAL_SYNC_EARBUD_POPUP = "MT02G";             // Sync Earbud popup
            String GENERAL_CLICKED_ADD = "MT03G";                   // Clicked +
            String GENERAL_CLICKED_MORE = "MT04G";                  // Clicked more
            String GENERAL_CLICKED_DELETE = "MT05G";                // Clicked delete
            String GENERAL_CLICKED_DONE = "MT06G";                  // Clicked done
            String GENERAL_CLICKED_BACK_KEY = "MT07G";              // Clicked device back key
            String GENERAL_USB_CONNECTED = "MT08G";                 // USB connected
            String GENERAL_SYNC_EARBUD_BUTTON = "MT09G";            // Sync Earbud
            String GENERAL_CANT_SYNC_POPUP = "MT10G";               // Can't sync popup
            String STATUS_VIEW_AS = "MT11S";                        // Setup status of View as
            String GENERAL_TIPS_FROM = "MT12G";                     // Clicked Tips
            String GENERAL_SORT_BY = "MT13G";                       // Sort by
            String STATUS_SORT_BY = "MT14S";                        // Setup status of Sort by

            String GENERAL_RESUME_TRANSFER_METHOD = "MT32G";        //Select how to Resume from Earbud sync popup

            // Track selection
            String GENERAL_CHECKED_TAB = "MT15G";                   // Checked Tab(Track, Album, Artist, Folder)
            String GENERAL_USING_TAB = "MT16G";                     // Using Tab(Track, Album, Artist, Folder)
            String GENERAL_USING_SEARCH = "MT17G";                  // Using Search box
            String GENERAL_SAME_FILE_EXIST_POPUP = "MT18G";         // Same File exist popup

            // OTG and BT transfer
            String GENERAL_OTG_TRANSFER_EXCEPTION = "MT19G";        // Transfer Exception
            String GENERAL_OTG_TRANSFER_CANCEL = "MT20G";           // Transfer Cancel
            String GENERAL_TRANSFER_METHOD = "MT21G";               // Selected Transfer Method
            String GENERAL_BT_CLICKED_DONE = "MT22G";               // BT Transfer Done
            String GENERAL_BT_CLICKED_DISCARD_BUTTON = "MT23G";     // Clicked Discard Button
            String GENERAL_BT_CLICKED_CANCEL = "MT24G";             // BT Transfer Cancel
            String GENERAL_BT_TRANSFER_COMPLETE = "MT25G";          // BT Transfer Completed
            String GENERAL_BT_TRANSFER_EXCEPTION = "MT26G";         // BT Transfer Exception
            String GENERAL_BT_TRANSFER_SAME_FILE_EXIST = "MT27G";   // BT Same File exist popup
            String GENERAL_BT_TRANSFER_FILE_COUNT = "MT28G";        // Count of Transfered file
            String GENERAL_OTG_TRANSFER_FILE_COUNT = "MT29G";       // Count of Transfered file
            String GENERAL_OTG_CLICKED_DISCARD_BUTTON = "MT30G";    // Clicked Discard Button

            //Transfer card
            String GENERAL_TRANSFER_CARD_CLICKED_BUTTON = "MT31G";  // Clicked button on Transfer card.

        }

        /**
         * General and status codes share one number sequence here: FU07S and FU09S sit between
         * general codes. Only the suffix tells the type, not the number.
         */
        interface FOTA {
            // Features on SoftwareUpdate Popup
            String GENERAL_CLICKED_DOWNLOAD_LATER = "FU01G";            // Clicked Download Or Later (context: "DOWNLOAD" or "LATER")
            String GENERAL_CLICKED_INSTALL_NOW_LATER = "FU02G";         // Clicked InstallNow Or Later (context: "INSTALL NOW" or "LATER")
            String GENERAL_CLICKED_QUICK_PANEL = "FU03G";               // Clicked Quick Panel
            String GENERAL_FAIL = "FU04G";                              // Fail (context: "Network error" or "Gear storage full" or "Phone storage full" or "Gear battery low" or "Phone battery low")
            String GENERAL_USED_OPERATION_MODE = "FU05G";               // Used Operation Mode(context:"Download updates automatically" or "Download updates manually")
            String GENERAL_CURRENT_FOTA_FW_VERSION = "FU06G";           // Current on-the-air firmware version (Gear FOTA)
            String GENERAL_FOTA_UPDATE_COMPLETE = "FU08G";              // FOTA update complete.

            // Features on Manage Settings
            String STATUS_CURRENT_DEVICE_FW_VERSION = "FU07S";         // Current onDemand firmware version (Gear)
            String STATUS_FOTA_DOWNLOAD_MODE = "FU09S";                // Gear Setting FOTA Download mode changed
        }

        interface OOBE {
            String GENERAL_CLICKED_ITEM = "OO01G";                  // Items on Finish OOBE
        }

        /**
         * ST07G and ST08G are variants of ST01G for entering the menu while USB is connected and
         * while disconnected.
         */
        interface SettingsTab {
            // Call Settings menu (but, not feedback)
            String GENERAL_ENTRY_MENU = "ST01G";                    // Entry Settings menu
            String GENERAL_ENTRY_MENU_USB_CONNECTED = "ST07G";      // Entry Settings menu while USB connected
            String GENERAL_ENTRY_MENU_DISCONNECTED = "ST08G";       // Entry Settings menu while disconnected

            // Features on Settings menu (feedback)
            String GENERAL_FIND_MY_GEAR_STATUS = "ST02G";           // Find My Gear status
            String GENERAL_CLICKED_AMBIENT = "ST03G";               // Clicked on Ambient Sound
            String STATUS_CHANGED_AMBIENT = "ST04S";                // Changed Ambient sound
            String GENERAL_RESET = "ST05G";                         // Reset Gear (context: "Reset" or "Cancel")
            String GENERAL_APP_UPDATE = "ST06G";                    // App update
            String GENERAL_CHANGED_VOICE_GUIDE_LANGUAGE = "ST09G";  // Setting the voice guide language
            String STATUS_CHANGED_VOICE_GUIDE_LANGUAGE = "ST10S";   // Changed voice guide language
            String GENERAL_ABOUT_GEAR_ENTRY_MENU = "ST11G";         // Entry About Gear menu
            String GENERAL_LEGAL_INFORMATION = "ST12G";             // Legal Information (context: "Samsung legal" or "Open source licenses")
            String GENERAL_FIND_MY_GEAR_MUTE = "ST13G";             // Mute/unmute option of Find My Gear (context: "Mute Left" or "Mute Right" or "Unmute Left" or "Unmute Right")
            String STATUS_VOICE_FOCUS_SETTING = "ST14S";            // Checking the Voice focus setting of Read out option management
            String STATUS_TOUCHPAD_LOCK = "ST15S";                  // Checking the Touchpad lock setting of Read out option management
            String STATUS_TOUCHPAD_AUTOLOCK_MODE = "ST16S";         // Checking the Touchpad auto lock mode
            String STATUS_MARKETING_INFORMATION_AGREEMENT = "ST17S";  // Checking the Marketing Information Agreement detail
            String STATUS_AMBIENT_SOUND_VOLUME = "ST18S";           // Checking the Ambient sound setting volume of Gear
        }

        interface Notification {
            String GENERAL_CLICKED_ITEM = "NC01G";                 // Clicked First Menu(Manage notifications or Read aloud)
            String STATUS_NOTIFICATION_SETTING = "NC02S";          // Checked notification settings
            String STATUS_ENABLE_ALL = "NC03S";                    // Checked enable all notification settings
            String STATUS_ENABLED_APP_COUNT = "NC04S";             // Checked the count of Enabled App
            String STATUS_ENABLED_APP_NAME = "NC05S";              // Checked the name of Enabled App
        }

        /**
         * EC03S is declared after EC04G, and EC13G through EC19G follow the setting codes. Pick
         * new numbers after EC19.
         */
        interface Exercise {
            String GENERAL_CLICKED_ITEM = "EC01G";                            // Clicked the First menu(Coach or Audio guidance or Exercise earbud)
            String STATUS_COACH_SETTING = "EC02S";                            // Checked Coach settings(None or Pace-setter or PEAR)
            String GENERAL_CLICKED_PACE_SETTER = "EC04G";                     // Clicked the Pace-setter menu
            String STATUS_CHANGED_PACE_SETTER = "EC03S";                      // Checked the Pace-setter setting(Light walking coach...)
            String STATUS_CHANGED_INTERVAL_SETTING = "EC05S";                 // Checked the interval setting(Distance or Time)
            String GENERAL_CHANGED_GUIDE_INTERVAL = "EC06G";                  // Clicked the interval setting option(ex: Every 5km...)
            String STATUS_CHANGED_GUIDE_INTERVAL = "EC07S";                   // Checked the interval setting option(ex: Every 5km...)
            String STATUS_CHANGED_GUIDE_INFORMATION = "EC08S";                // Checked guide information(Duration or Distance or Calories or Speed)
            String GENERAL_CLICKED_EARBUD_CHANGE = "EC09G";                   // Clicked the Exercise earbud(right or left)
            String STATUS_CHANGED_EARBUD_CHANGE = "EC10S";                    // Checked the Exercise earbud option(right or left)
            String STATUS_CHANGED_WORKOUT_DETECTION = "EC11S";                // Checked the Workout detection alerts option
            String STATUS_CHANGED_WELCOME_MESSAGE = "EC12S";                  // Checked Welcome Message option
            String GENERAL_COACH_PACE_SETTER = "EC13G";                       // Clicked the coach pace-setter(ex: Light walking coach...)
            String GENERAL_PACE_SETTER_TIPS = "EC14G";                        // Clicked the pace-setter tips button
            String GENERAL_AUDIO_GUIDANCE = "EC15G";                          // Clicked On/OFF of Audio guidance option
            String GENERAL_AUTO_WORKOUT_DURATION = "EC16G";                      // Auto workout duration
            String GENERAL_MANUAL_WORKOUT_DURATION = "EC17G";                     // Manual workout duration
            String GENERAL_WORKOUT_TYPE = "EC18G";                               // Workout type
            String STATUS_SAMSUNG_HEALTH_VERSION = "EC19S";                  // Samsung Health Version

        }

        /**
         * RO05S through RO09S stand for menu positions 1 to 5. READOUT_OPTION has five options
         * plus "none".
         */
        interface ReadOutMenu {
            String GENERAL_CLICKED_SETTING = "RO01G";               // Clicked read out setting
            String STATUS_CHANGED_SETTING = "RO02S";                // Changed on/off status (feedback)
            String GENERAL_CLICKED_REORDER = "RO03G";               // Reorder the menu
            String STATUS_CHECKED_MENU = "RO04S";                   // Checked menu (feedback)
            String STATUS_CHECKED_1ST_MENU = "RO05S";               // Checked 1st menu (feedback)
            String STATUS_CHECKED_2ND_MENU = "RO06S";               // Checked 2nd menu (feedback)
            String STATUS_CHECKED_3RD_MENU = "RO07S";               // Checked 3rd menu (feedback)
            String STATUS_CHECKED_4TH_MENU = "RO08S";               // Checked 4th menu (feedback)
            String STATUS_CHECKED_5TH_MENU = "RO09S";               // Checked 5th menu (feedback)
        }
    }

}
