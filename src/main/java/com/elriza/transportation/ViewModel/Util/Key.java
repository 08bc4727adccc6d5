/*
 * Key strings grouped by the inline comments, where each constant's value is the key text itself
 * rather than the data it labels. No two constants share a value, so each names a separate entry.
 * The values mix camelCase and snake_case, so a key must match its value exactly as written.
 */
package com.elriza.transportation.ViewModel.Util;

public class Key {
    public static final String FIRST_SHOWCASE = "showcase";
    public static final String AWS_USERNAME = "aws_username";
    public static final String AWS_VAILD = "aws_vaild";
    public static final String AWS_REFRESH_TOKEN = "aws_refresh_token";
    //Two factor Key
    public static final String TEMPORARY_PASSWORD_CHECK = "temporary_password_check";
    public static final String TWO_FACTOR = "two_factor";
    //Id key
    public static final String USER_ID = "userId";
    /**
     * IMG_URL holds "webUrl" and TERMS_URL holds "termOfUse", so the key text differs from the
     * constant names, and any lookup depends on the value.
     */
    public static final String IMG_URL = "webUrl";
    public static final String TERMS_URL = "termOfUse";
    public static final String PRIVACY_URL = "privacyUrl";
    public static final String LICENCE_URL = "licenceUrl";

    public static final String AFFILIATE_URL = "affiliateUrl";

    public static final String PDF_CLIENT_ID = "pdf_client";
    public static final String AWS_CLIENTID = "aws_client_id";
    public static final String AWS_CLIENT_SECRET = "aws_client_secret";
    public static final String AWS_USER_POOLID = "aws_user_pool_id";
    public static final String AWS_COGNITO_REGION = "aws_cognito_region";
    public static final String TEMP_USER = "temp_user";
    //User Details Key
    public static final String MOBILE_NO = "mobileNo";
    public static final String FULL_NAME = "fullName";
    public static final String EMAIL_ID = "emailId";
    //URL
    public static final String BASE_URL = "baseUrl";
    /**
     * "language" and DEFAULT_LANGUAGE's "default_language" are two distinct keys.
     */
    public static final String LANUCH_LANGUAGE = "language";
    /**
     * BASE_URL is "baseUrl" while these two use snake_case, so the three never collide.
     */
    public static final String BASE_URL1 = "base_url1";
    public static final String BASE_URL2 = "base_url2";
    public static final String BASE_ORG_NAME = "orgName";
    //TWo factor
    public static final String ON_DES = "on_des";
    //New Login keys

    public static final String TRANSCATION_STATUS = "transaction_status";
    public static final String EXPIRY_TIME = "expiry_time";
    public static final String FIREBASE_TOKEN = "firebase_token";
    public static final String ELE_TOKEN = "ele_token";
    public static final String DEFAULT_LANGUAGE = "default_language";
    public static final String DATA_PHOTO = "data_photo";
    public static final String DATA_USERNAME = "data_username";


    /**
     * The values in this group are key names ending in "_url", not addresses. CARD_TWOFACTOR_API
     * is the one exception, with "card_twofactor-otp", hyphen included.
     */
    public static final String CARDETAILS_API = "carddetails_url";
    public static final String TRANS_REPORT_API = "transs_url";
    public static final String CLIENT_API = "client_url";
    public static final String LOW_BALENCE_API = "low_bal_url";
    public static final String SMS_OPTION_API = "sms_option_url";
    public static final String All_CARDS_API = "cards_url";
    public static final String ME_URL = "me_url";
    public static final String HOME_All_CARDS_API = "allcards_url";
    public static final String TWOFACTOR_STATUS_API = "twofactor_status_url";
    public static final String CARD_LOW_BAL_ALERT_API = "card_low_bal_alert_url";
    public static final String ACTIVE_CARD_API = "card_active_alert_url";
    public static final String CARD_TWOFACTOR_API = "card_twofactor-otp";
    public static final String CARD_FROZEN_API = "card_frozen_url";
    /**
     * The value is spelled "card_lostt_url" with a doubled t, and anything reading it must use the
     * same spelling.
     */
    public static final String LOST_CARD_API = "card_lostt_url";
    public static final String CARD_PIN_RESET_API = "card_pin_reset_url";
    public static final String REPLACEMENT_CARD = "card_replace_url";

    public static final String PROFILE_UPDATE_API = "profile_update_url";
    public static final String NEW_NOTIFICATION_API = "new_notifi_url";
    public static final String NOTIFICATION_IMPORTENT_API = "noti_important_url";
    public static final String NOTIFICATION_COUNT_API = "noti_count_url";
    public static final String NOTIFICATION_ACCEPT_API = "noti_accept_url";
    public static final String IMAGE_UPLOAD_API = "image_upload_url";
    public static final String CREATE_TICKET_API = "create_ticket_url";
    public static final String TICKET_LIST_API = "ticket_list_url";
    public static final String FILE_UPLOAD_API = "file_upload_url";
    public static final String RESETPASSWORD_API = "reset_password_url";
    public static final String RESETPASSWORD_UPDATE_API = "reset_password_update_url";
    public static final String GENERAL_NOTIFICATION_API = "general_notifi_url";
    public static final String IMPORTANT_NOTIFICATION_API = "important_notifi_url";
    public static final String GET_NOTIFICATION_API = "get_notification_url";
    public static final String SUBMIT_AGREEMENT_API = "submit_agreement_url";
    public static final String SUBMIT_CDIC_AGREEMENT_API = "submit_cdic_agreement_url";
    public static final String GET_AGREEMENT_API = "get_agreement_url";
    public static final String OTP_CHECK_API = "otp_check_url";
    public static final String RESEND_OTP_API = "resend_otp_url";
    public static final String GET_CDIC_AGREEMENT_API = "get_cdic_agreement_url";
    public static final String GET_TICKET_API = "get_ticket_url";

    /**
     * "low_balence" keeps that spelling and is separate from LOW_AMOUNT's "low_amount".
     */
    public static final String LOW_BALENCE_STATUS = "low_balence";

    public static final String LOW_AMOUNT = "low_amount";


    public static final String PROFILE_IMAGE = "profile_image";

    /**
     * U_ID ("user_id") and USER_ID ("userId") differ in case and underscore, so they name two
     * separate entries.
     */
    public static final String U_ID = "user_id";

    public static final String ACCESS_ROLE = "role_key";
    /**
     * The values from here through PROFILE_PICTURE are camelCase, unlike ACCESS_ROLE's "role_key"
     * just above.
     */
    public static final String ACCESS_TOKEN = "accessToken";
    public static final String SERVICE_TYPE = "serviceType";
    public static final String SERVICE_TYPE_ID = "serviceTypeId";
    public static final String DEPARTMENT_NAME = "departmentName";
    public static final String DEPARTMENT_ID = "departmentId";
    /**
     * "profilePicture" is a different key from PROFILE_IMAGE's "profile_image".
     */
    public static final String PROFILE_PICTURE = "profilePicture";


    //Sos key
    public static final String SOS_ADMIN = "admin_name";
    /**
     * Each SOS contact pairs a name key with a number key: SOS_ADMIN's "admin_name" goes with
     * "admin_no", and sup1 and sup2 follow the same pattern.
     */
    public static final String SOS_SUP1 = "sup1_name";
    public static final String SOS_SUP2 = "sup2_name";
    public static final String SOS_ADMIN_NUM = "admin_no";
    public static final String SOS_SUP1_NUM = "sup1_no";
    public static final String SOS_SUP2_NUM = "sup2_no";
}
