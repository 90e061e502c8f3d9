/*
 * Holds two groups of fixed string keys: Method gathers operation names and Parameter gathers
 * field names. There is no logic, no state and no required call order. Only the string value is
 * seen at runtime, so renaming a constant touches source alone, while editing a literal changes
 * every comparison or lookup that uses it.
 */
package com.brararo.app.data;

/**
 * Final, and made only of nested constant holders, so values are reached as Pr.Method.X or
 * Pr.Parameter.X.
 */
public final class Pr {
    /**
     * Operation names. Several carry a suffix such as _V2, _V3 or _V4 inside the literal itself:
     * REGISTER yields "Register_V2" and POST_NEWS yields "PostNews_V4". The constant name and the
     * string it yields can therefore differ, and choosing another variant means editing the
     * literal, not the name.
     */
    public static final class Method{
        public static final String LOGIN = "Login";
        public static final String LOGOUT = "Logout";
        public static final String REGISTER = "Register_V2";
        public static final String GOOGLE_REGISTER = "GooglePlusRegister_V2";
        public static final String FACEBOOK_REGISTER = "FacebookRegister_V2";
        public static final String FORGOT_PASSWORD = "ForgotPasswordMailSend";
        public static final String GET_NEWSCAST = "GetNewscast_V3";
        public static final String GET_TOP_NEWSCAST = "GetTopNewscast";
        public static final String GET_NEWSPAPER_INFORMATION = "GetNewspaperInformation";
        public static final String GET_PAPER_NEWSCAST = "GetPaperNewscast_V2";
        public static final String GET_PAPER_OWNER_NEWSCAST = "GetPaperNewscast_News_V2";
        public static final String GET_TOPIC_NEWSCAST = "TopicArticleList";
        /**
         * The literal's wording and spelling differ from the constant name. Only the literal takes
         * part in any comparison, so it has to be kept character for character.
         */
        public static final String GET_TOPIC_NEWSCAST_BY_RATE = "TopicArticleListByRaiting";
        public static final String GET_MISSED_NEWSCAST = "GetMissedNewscast_V2";
        public static final String SAVE_TAG = "SaveTag";
        public static final String GET_COMMENTS = "GetComments_V2";
        public static final String SAVE_COMMENT = "SaveComment";
        public static final String READ_CONVERSATIONS = "ReadConversations";
        public static final String SEND_MESSAGE = "SendMessage";
        public static final String DELETE_MESSAGE = "DeleteMessage";
        public static final String DELETE_NEWS = "DeleteNews";
        public static final String GET_TOP_NEWSPAPERS = "GetTopNewspapers";
        public static final String GET_FAVORITE_NEWSPAPERS = "GetFavoriteNewspapers";
        public static final String SEARCH_NEWSPAPERS = "SearchNewspapers";
        public static final String SEARCH_NEWSCAST = "SearchNewscast_V2";
        public static final String SEARCH_CONTACT = "SearchContact";
        public static final String SAVE_INFORMATION = "SaveInformation";
        public static final String SEND_ACTIVATION_MAIL = "SendActivationMail";
        /**
         * The constant says "topic" while the literal says "Subject". Callers get
         * "CheckSubjectPermission" whatever the name suggests.
         */
        public static final String CHECK_TOPIC_PERMISSON = "CheckSubjectPermission";
        public static final String REPORT_NEWS = "ReportNews";
        public static final String ANNOUNCE = "Announce";
        public static final String REMOVE_ANNOUNCE = "RemoveAnnounce";
        public static final String APPLAUD = "Applaud";
        public static final String ADD_FAVORITE = "AddFavorite";
        public static final String ADD_RELATION = "AddRelation";
        public static final String REMOVE_FAVORITE = "RemoveFavorite";
        public static final String REMOVE_RELATION = "RemoveRelation";
        public static final String GET_MESSAGES = "GetMessages";
        public static final String GET_READERS = "GetReaders_V2";
        public static final String GET_READS = "GetReads_V2";
        public static final String GET_ANNOUNCE_NEWSPAPERS = "GetAnnounceNewspapers_V2";
        public static final String GET_FACEBOOK_FRIENDS = "GetFacebookFriends";
        public static final String GET_APPLAUD_NEWSPAPERS = "GetApplaudNewspapers_V2";
        public static final String SAVE_DEVICE_ID = "SaveDeviceID_V3";
        public static final String UPDATE_PASSWORD = "UpdatePassword";
        public static final String GET_CONVERSATIONS = "GetConversations";
        public static final String CONVERSATION_SEARCH = "ConversationSearch";
        public static final String GET_NEWS_BY_ID = "GetNewsByID";
        public static final String SAVE_PROFILE_PHOTO="SaveProfilePhoto";
        public static final String SAVE_COVER_PHOTO="SaveCoverPhoto";
        public static final String POST_NEWS="PostNews_V4";
        public static final String POST_NEWS_IMAGE_TASK = "MakeNewsPhoto";
        public static final String DELETE_DRAFT = "DraftDelete";
        public static final String DRAFT_SAVE = "DraftSave_V2";
        public static final String DRAFT_LIST = "DraftList_V2";
        public static final String DRAFT_UPDATE = "DraftUpdate";
        public static final String WELCOME_INTERESTED_CATEGORIES = "WelcomeInterestedCategories";
        public static final String UPDATE_NEWS = "UpdateNews";
        public static final String SEARCH_TOPICS = "SearchTopics";
        public static final String GET_NEW_TOPICS = "NewTopics";
        public static final String GET_TOP_TOPICS = "BestTopics";
        public static final String FOLLOW_TOPIC = "FollowTopic";
        public static final String UNFOLLOW_TOPIC = "UnFollowTopic";
        public static final String TOPIC_INSERT= "TopicInsert";
        public static final String GET_NOTIFICATIONS= "GetNotifications_V3";
        /**
         * This literal is the only one here that starts with a lowercase letter. Java string
         * comparison is case-sensitive, so "GetNotificationSettings" would not match it.
         */
        public static final String GET_NOTIFICATION_SETTING= "getNotificationSettings";
        public static final String SAVE_NOTIFICATION_SETTINGS = "SaveNotificationSettings";
        public static final String READ_NOTIFICATIONS="ReadNotifications";
        public static final String READ_NOTIFICATION="ReadNotification";
        public static final String UPDATE_EMAIL_SETTINGS = "UpdateEmailSettings";
        public static final String UPDATE_MESSAGE_SETTINGS = "UpdateMessageSettings";
        public static final String UPDATE_CATEGORY = "UpdateCategory";
        public static final String DELETE_TWITTER_ID="DeleteTwitter";
        public static final String SAVE_TWITTER_ID="SaveTwitter";
        public static final String DELETE_FACEBOOK_ID="DeleteFacebookID";
        public static final String SAVE_FACEBOOK_ID="SaveFacebookID";
        public static final String SEARCH_HASHTAG = "SearchHashtag_ByDate";
        public static final String BLOCK_NEWSPAPER = "BlockNewspaper";
        public static final String UNBLOCK_NEWSPAPER = "UnblockNewspaper";
        public static final String GET_BLOCKED_NEWSPAPERS = "GetBlockedNewspapers_V2";
        public static final String TRACK_APP_UPDATE = "ApplicationUpdateWarning";
        public static final String COMPLETE_WELCOME = "CompleteWelcomeV2";
        public static final String COMPLETE_TUTORIAL = "CompleteTutorial";
        public static final String SAVE_COMPLAINT = "SaveComplaint";
        public static final String ANSWER_COMPLAINT = "AnswerComplaint";
        public static final String GET_USER_SUGGESTION = "UserSuggestion";
        public static final String DELETE_COMMENT = "DeleteComment";
        /**
         * One literal, "SuspendNews", serves both directions named by the constant. Nothing in
         * this value tells mute from unmute.
         */
        public static final String MUTE_UNMUTE_NEWS = "SuspendNews";
        public static final String REPORT_NEWS_TOPIC = "ReportArticlesOfTopic";
        public static final String GET_HOME_HEADER = "WampiroDeLas4ngre";
        public static final String SAVE_HOME_HEADER_ACTION = "DoAlertAction";
        public static final String GET_LAST_FIVE_COMMENTS = "GetCommentsLastFive";
        public static final String GET_BADGE_WARNINGS = "GetBadgeWarnings";
    }
    /**
     * Field-name keys. Their casing is mixed, for example "text", "newPassword" and "DeviceID", so
     * each literal must be used exactly as written rather than rebuilt from a naming pattern.
     */
    public static final class Parameter {
        public static final String DEVICE_ID="DeviceID";
        public static final String VERSION="Version";
        public static final String DEVICE_INFO="DeviceInfo";
        public static final String LANG="Lang";
        public static final String KategoriID="KategoriID";
        public static final String VersionName = "VersionName";
        public static final String DATA_START = "DataStart";
        public static final String DATA_COUNT = "DataCount";
        public static final String NEWS_ID = "NewsID";
        /**
         * "FbID" here and "FbId" in FACEBOOK_ID differ only in the case of the last letter. They
         * are two distinct keys, not aliases, and FbIDs is a third.
         */
        public static final String FbID="FbID";
        public static final String Password = "Password";
        public static final String CommentText = "CommentText";
        public static final String MessageID = "MessageID";
        public static final String ACTION = "Action";
        public static final String CommentID = "CommentID";
        public static final String MessageContent = "MessageContent";
        public static final String IcerikID = "IcerikID";
        public static final String AccessToken = "AccessToken";
        public static final String AccessTokenSecret = "AccessTokenSecret";
        public static final String TEXT = "text";
        public static final String USERNAME = "Username";
        public static final String OtherUserID = "OtherUserID";
        public static final String MY_USER_ID = "MyUserID";
        public static final String BIO = "Bio";
        public static final String HashTag = "HashTag";
        public static final String ToUserID = "ToUserID";
        /**
         * ID-style keys are not uniform. ID, TOPIC_ID and DRAFT_ID end in "Id", while NEWS_ID and
         * MessageID end in "ID", so copy the literal rather than guessing the suffix.
         */
        public static final String ID = "Id";
        public static final String CATEGORY = "Category";
        public static final String Search = "Search";
        public static final String Email = "Email";
        /**
         * Same literal as User.TAG_BIO. A value read under one constant matches the other.
         */
        public static final String Kunye = "Kunye";
        public static final String DeviceToken = "DeviceToken";
        /**
         * Holds the same value as USER_PHOTO below and as User.TAG_USER_PHOTO, so the constants
         * are interchangeable in any equality check.
         */
        public static final String UserPhoto = "UserPhoto";
        public static final String CoverPhoto = "CoverPhoto";
        /**
         * The four photo-size literals spell "Witdh", unlike their constant names. Code matching
         * these keys needs that exact spelling.
         */
        public static final String BIG_PHOTO_WIDTH ="b_pWitdh";
        public static final String BIG_PHOTO_HEIGHT ="b_pHeight";
        public static final String PHOTO_WIDTH ="pWitdh";
        public static final String PHOTO_HEIGHT ="pHeight";
        public static final String TOPIC_ID = "TopicId";
        public static final String StartIndex = "StartIndex";
        public static final String VIDEO_LINK="VideoLink";
        /**
         * A separate key from DEVICE_ID ("DeviceID"). The two are not interchangeable.
         */
        public static final String DeviceUniqueID="DeviceUniqueID";
        public static final String REGION = "Region";
        public static final String FACEBOOK_ID = "FbId";
        public static final String GOOGLE_ID = "GpId";
        /**
         * Starts lowercase, as does OldPassword below, unlike most keys in this group.
         */
        public static final String NewPassword = "newPassword";
        public static final String OldPassword = "oldPassword";
        public static final String LOCATE = "Locate";
        public static final String SEARCH_TEXT = "SearchText";
        public static final String PAPERNAME = "Papername";
        public static final String REL_USERS = "RelUsers";
        public static final String UNWANTED_USERS = "UnWantedUsers";
        public static final String MAIL = "Mail";
        public static final String LAST_USER = "LastUser";
        public static final String MessageNoti = "MessageNoti";
        public static final String EmailNoti = "EmailNoti";
        public static final String CATEGORIES = "Categories";
        public static final String NOTI_SETTINGS = "NotiSettings";
        public static final String INTERESTED_CATEGORIES = "InterestedCategories";
        /**
         * Seven numbered keys, each "UK" followed by one digit from 1 to 7. Together with UK
         * itself they form eight separate keys.
         */
        public static final String UK_1 = "UK1";
        public static final String UK_2 = "UK2";
        public static final String UK_3 = "UK3";
        public static final String UK_4 = "UK4";
        public static final String UK_5 = "UK5";
        public static final String UK_6 = "UK6";
        public static final String UK_7 = "UK7";
        public static final String UK = "UK";
        public static final String TITLE = "Title";
        public static final String DRAFT_ID = "DraftId";
        public static final String USER_PHOTO = "UserPhoto";
        public static final String OWNER_ID = "OwnerID";
        public static final String NOTIFICATION_ID = "NotificationId";
        public static final String FbIDs="FbIDs";
        public static final String START_DATE = "StartDate";
        public static final String ARTICLE_ID="ArticleId";
        public static final String ReportContent = "ReportContent";
        public static final String ReportHead = "ReportHead";
        public static final String COMPLAINT="Complaint";
        public static final String CONTENT_TEXT="ContentText";
        public static final String CONTENT_ID="ContentId";
        public static final String PHOTO_NAME="PhotoName";
        public static final String PHOTO_URL_BIG="PhotoURLBig";
        public static final String PHOTO_URL="PhotoURL";
        public static final String SUGGESTION_ID = "SuggestionID";
        public static final String CAN_OPEN_TOPIC = "CanOpenTopic";
    }

}
