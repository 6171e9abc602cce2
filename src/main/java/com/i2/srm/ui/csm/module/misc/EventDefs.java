/*
 * Collects the integer codes that identify user-interface events, plus the two string keys
 * EVENT_TYPE and CONFIG_TYPE, as static fields with no methods. Codes are grouped in numeric bands
 * by area: low values for browse, home, search, results, validation and lists; the hundreds for
 * power search, add to list, power edit, configuration, list work, configs, tools and the
 * dashboard; 700 to 900 for administration; and the thousands for later groups. Events are
 * compared as plain ints, so a new code needs a value not already taken in the band where it will
 * be read. Values are not unique across the class: the Open Application Integration group starts
 * again at 1.
 */
package com.i2.srm.ui.csm.module.misc;

/**
 * Holds only static members. Each int field is a compile-time constant, so Java inlines its value
 * into every class that reads it, and changing a value here means recompiling those classes too.
 */
public class EventDefs 

{
    /**
     * Key under which an event code is passed; its text equals the field name. It is not final, so
     * unlike the codes it is read at run time rather than inlined.
     */
    public static String EVENT_TYPE = "EVENT_TYPE";

    /**
     * Marks the absence of an event. Because it is negative it cannot clash with any code below,
     * all of which are positive.
     */
    final public static int NOT_DEFINED          = -1;
    //=========================================================================
    // Browse
    final public static int BROWSE_ON_CLICK_SEARCH = 1;
    /**
     * Browse codes 1 to 3 have the same values as CA_BROWSER, OA_EXPORT and OA_NS_RESULTS further
     * down. Duplicate case labels do not compile, so one switch cannot have cases for both groups.
     */
    final public static int BROWSE_ON_CLICK_SRCH_PROP_LABEL = 2;
    final public static int BROWSE_ON_CLICK_VIEW = 3;
    
    //=========================================================================
    // Home
    final public static int HOME_SMART_SEARCH = 4;
    /**
     * Home codes 4 to 6 have the same values as OA_RUN_TOOL, OA_SETUP_SEARCH and OA_SR. Values 7
     * to 11 are left to the Open Application Integration group, and search resumes at 12.
     */
    final public static int HOME_ADVANCED_SEARCH = 5;
    final public static int HOME_GO = 6;
    
    //=========================================================================
    // Search
    
    final public static int SEARCH_TYPE_CHANGED = 12;

    //=========================================================================
    // Results
    final public static int USE_RESULTS_PREF_FROM_MM   = 13;
    /**
     * Results codes jump from 13 to 51, so 14 to 50 are unused. Within this run 60, 63, 64 and 66
     * are also skipped.
     */
    final public static int RESULTS_ON_CLICK_SEARCH         = 51;
    final public static int RESULTS_ON_CLICK_COUNT          = 52;
    final public static int RESULTS_ON_CLICK_NEXT           = 53;
    final public static int RESULTS_ON_CLICK_PREV           = 54;
    final public static int RESULTS_ON_CLICK_COMPARE        = 55;
    final public static int RESULTS_ON_CLICK_SORT_ASC       = 56;
    final public static int RESULTS_ON_CLICK_SORT_DSC       = 57;
    final public static int RESULTS_ON_CLICK_SRCH_PROP_LABEL= 58;
    final public static int RESULTS_ON_CLICK_RSLT_PROP_LABEL= 59;
    final public static int RESULTS_ON_GET_BOTTOM_CLASSES   = 61;
    final public static int RESULTS_ON_CLICK_DETAILS        = 62;
    final public static int RESULTS_ON_CLICK_CATEGORY_DDL   = 65;
    final public static int RESULTS_ON_CLICK_IMG_DSP_CHCKBX = 67;

    
    //=========================================================================
    // Validate
    final public static int VALID_ON_CLICK_APPLY = 68;
    /**
     * The Validate codes carry on directly from the results numbering, 68 to 71, with no gap
     * between the two groups.
     */
    final public static int VALID_ON_CLICK_REFINE = 69;
    final public static int VALID_ON_CLICK_NEXT = 70;
    final public static int VALID_ON_CLICK_PREV = 71;
    
    /**
     * The results, display, currency, export and submit codes after Validate run 72 to 80 with no
     * group heading. 81 and 82 are unused before RESULTS_ON_OASR at 83.
     */
    final public static int RESULTS_ON_JUMP_PAGE            = 72;
    final public static int RESULTS_ON_CLICK_BATCH_SIZE     = 73;
    final public static int SAVE_PATTERN_LOAD               = 74;
    final public static int CHANGE_DISPLAY_CONFIG           = 75;
    final public static int DISPLAY_ON_RESULT               = 76;
    final public static int RESULTS_ON_CLICK_REMOVE_SORT    = 77;
    final public static int CHANGE_CURRENCY                 = 78;
    final public static int RESULTS_EXPORT                  = 79;
    final public static int ON_CLICK_SUBMIT                  = 80;
    final public static int RESULTS_ON_OASR                 = 83;

    /**
     * The list paging codes 84 and 85 and LIST_ON_REFRESH at 86 are the highest values below the
     * hundred-based bands.
     */
    final public static int LISTS_ON_CLICK_NEXT = 84;
    final public static int LISTS_ON_CLICK_PREV = 85;

    final public static int LIST_ON_REFRESH  = 86;

    //=========================================================================
    // Power Search
    final public static int POWER_SRCH_LOAD             = 101;
    /**
     * Power Search holds 101 to 107 in unbroken order, with no gaps.
     */
    final public static int POWER_SRCH_GET_PATTERNS     = 102;
    final public static int POWER_SRCH_APPLY_PATTERNS   = 103;
    final public static int POWER_SRCH_SEARCH           = 104;
    final public static int POWER_SRCH_GET_VALIDVALUES  = 105;
    final public static int POWER_SRCH_CLEAR            = 106;
    final public static int POWER_SRCH_TIPS             = 107;

    // Add to List
    final public static int SP_INIT_SHOW                = 121;
    /**
     * Add to List starts at 121, and 123 is unused. LP_INIT_SHOW is 127, 128 to 131 are unused,
     * and LP_INIT_CONFIRM_ITEMS, the two price sorts and the return code fill 132 to 135.
     */
    final public static int SP_ON_CLICK_PRICE_TYPE_CONTINUE = 122;
    final public static int SP_ON_CLICK_ADD_TO_LIST     = 124;
    final public static int SP_ON_CLICK_CALC_SUBTOTAL   = 125;
    final public static int SP_ON_CHANGE_COL_DISP       = 126;

    final public static int LP_INIT_SHOW                = 127;

    final public static int LP_INIT_CONFIRM_ITEMS        = 132;

    final public static int SP_SORT_PRICE_ASC            = 133;
    final public static int SP_SORT_PRICE_DESC           = 134;
    
    final public static int RETURN_FROM_CHECK_PRICE_PAGE        = 135;

    
    //=========================================================================
    // Power Edit
    final public static int POWER_EDIT_LOAD             = 201;
    /**
     * Power Edit runs 201 to 221, with 213 unused.
     */
    final public static int POWER_EDIT_GET_PATTERNS     = 202;
    final public static int POWER_EDIT_APPLY_PATTERNS   = 203;
    final public static int POWER_EDIT_SHOW_SYS_COLS    = 204;
    final public static int POWER_EDIT_HIDE_SYS_COLS    = 205;
    final public static int POWER_EDIT_MODIFY           = 206;
    final public static int POWER_EDIT_INSERT           = 207;
    final public static int POWER_EDIT_DELETE           = 208;
    final public static int POWER_EDIT_NULLIFY_POINTER  = 209;
    final public static int POWER_EDIT_OBJ_SELECTOR_LOAD= 210;
    final public static int POWER_EDIT_GET_POINTER      = 211;
    final public static int POWER_EDIT_CLEAR_POINTER    = 212;
    final public static int POWER_EDIT_CONFIGURE        = 214;
    final public static int POWER_EDIT_CONFIRM          = 215;
    final public static int POWER_EDIT_GET_VALIDVALUES  = 216;
    final public static int POWER_EDIT_CLEAR            = 217;
    final public static int POWER_EDIT_SHOW_PTR_DETAILS  = 218; 
    final public static int POWER_EDIT_NEW_POINTER       = 219;
    final public static int POWER_EDIT_CANCEL_NEW_POINTER= 220;         
    final public static int POWER_EDIT_APPLY_LEAF_CLASS = 221; 


    /**
     * These configure-load codes, 251 to 254, are separate from the APPLY_*_CONFIG and *_CONFIG
     * codes in the 400s.
     */
    final public static int CONFIGURE_LOAD_EDIT         = 251;
    final public static int CONFIGURE_LOAD_SEARCH       = 252;
    final public static int CONFIGURE_LOAD_RESULTS      = 253;
    final public static int CONFIGURE_RELOAD            = 254;


    /**
     * List management codes run 300 to 306. LIST_EXPORT at 330 sits apart from them, above the
     * submit codes that end at 328.
     */
    public static final int LIST_SAVE               = 300;
    public static final int LIST_SAVE_AS            = 301;
    public static final int LIST_MERGE              = 302;
    public static final int LIST_RENAME             = 303;
    public static final int LIST_DELETE             = 304;
    public static final int LIST_SHARE              = 305;
    public static final int LIST_CREATE             = 306;
    final public static int LIST_EXPORT             = 330;
    
    /**
     * LIST_ADD_TO_LIST at 307 and the list-detail codes up to 317 follow the list codes, with 315
     * unused.
     */
    public static final int LIST_ADD_TO_LIST    = 307;
    public static final int LIST_DETAIL_SAVE        = 308;
    public static final int LIST_DETAIL_SAVE_AS     = 309;
    public static final int LIST_DETAIL_REMOVE      = 310;
    public static final int LIST_DETAIL_CHANGE_SUPPLIER      = 311;
    public static final int LIST_DETAIL_ADD_TO_LIST          = 312;
    public static final int LIST_DETAIL_COMPARE     = 313;
    public static final int LIST_DETAIL_SHARE       = 314;
    public static final int LIST_DETAIL_CHECK_PRICE = 316;
    public static final int LIST_DETAIL_EXPORT      = 317;

    /**
     * The add-to-list variants take 318 to 323, between the detail codes and the validate and
     * submit codes.
     */
    public static final int LIST_ADD_TO_LIST_ITEM         = 318;
    public static final int LIST_ADD_TO_LIST_ITEM_TAB     = 319;
    public static final int LIST_ADD_TO_LIST_COMPARE      = 320;
    
    public static final int LIST_ADD_TO_LIST_SPL_PRICE    = 321;
    public static final int LIST_ADD_TO_LIST_ITEM_TAB_SPL_PRICE    = 322;
    public static final int LIST_ADD_TO_LIST_COMPARE_TAB = 323;
   
    /**
     * Validate and the four submit codes fill 324 to 328. ON_CLICK_SUBMIT at 80 and
     * SP_ON_CLICK_ADD_TO_LIST at 124 are separate values.
     */
    final public static int LIST_VALIDATE               = 324;
    final public static int LIST_SUBMIT                 = 325;
    final public static int RESULTS_SUBMIT              = 326;
    final public static int LIST_MANAGER_SUBMIT         = 327;
    final public static int ITEM_SUBMIT                 = 328; 
    
    /**
     * The list-page codes jump to 379 to 381, so 329 and 331 to 378 are unused.
     */
    final public static int LIST_CALCULATE_SUBTOTAL     = 379; 
    final public static int LIST_COL_DISPLAY_CHANGE     = 380; 
    
    final public static int ADD_TO_CLIPBOARD = 381;


    /**
     * PRICING_ADD_TO_LIST is 399, while PRICING_ADD_TO_CLIPBOARD is 3990. That is higher than
     * every other code here and falls outside every band.
     */
    final public static int PRICING_ADD_TO_LIST   = 399;
    final public static int PRICING_ADD_TO_CLIPBOARD = 3990;
    
    
    /**
     * Key for the configuration kind. It is final, unlike EVENT_TYPE, so it is inlined like the
     * codes.
     */
    public static final String CONFIG_TYPE = "CONFIG_TYPE";
    /**
     * 400 to 402 apply a result, search or edit configuration, 403 to 405 name the same three
     * kinds, and 406 reloads. They keep the order result, search, edit.
     */
    public static final int APPLY_RESULT_CONFIG = 400;
    public static final int APPLY_SEARCH_CONFIG = 401;
    public static final int APPLY_EDIT_CONFIG = 402;
    public static final int RESULT_CONFIG = 403;
    public static final int SEARCH_CONFIG = 404;
    public static final int EDIT_CONFIG = 405;
    public static final int RELOAD_CONFIG = 406;
        
        
        
    //=========================================================================
    // Tools

    public static final int TOOL_EVENT          = 500;    

    
    
    //=========================================================================
    // Dashboard
    final public static int DASHBOARD_EZ_SEARCH= 600;
    
    //=========================================================================
    // Open Application Integration (OAI) Support

    public static final int CA_BROWSER          = 1;
    
    
    /**
     * The integration codes continue from CA_BROWSER at 2 to 11. Of these, 2 to 6 equal Browse and
     * Home values, while 7 to 11 are used by no other field.
     */
    public static final int OA_EXPORT           = 2;
    public static final int OA_NS_RESULTS       = 3;
    public static final int OA_RUN_TOOL         = 4;
    public static final int OA_SETUP_SEARCH     = 5;
    public static final int OA_SR               = 6; // Saved Results
    public static final int OA_SR_EXPORT        = 7; // Saved Results Export
    public static final int OA_SR_RUN_TOOL      = 8; // Saved Results Run Tools
    public static final int OA_RUN_XNET_SCRIPT  = 9;
    public static final int CA_EDIT             = 10;
    public static final int OA_EDIT             = 11;
        
    
    //=========================================================================
    // Admin Utility
    public static final int ADMIN_UTILITY_SYSTEM                 = 700;
    
    // Admin Application Server
    public static final int ADMIN_APPSERVER_STATUS               = 701;
    /**
     * Application server codes: 701 to 703 for status, start and stop, 710 and 711 for
     * configuration, and 720 to 725 for logs.
     */
    public static final int ADMIN_STARTAPPSERVER                 = 702;
    public static final int ADMIN_STOPAPPSERVER                  = 703;
    public static final int ADMIN_APPSERVER_CONFIG               = 710;
    public static final int ADMIN_APPSERVER_CONFIG_CHANGE        = 711;
    public static final int ADMIN_APPSERVER_LOG                  = 720;
    public static final int ADMIN_APPSERVER_ACCESSLOG            = 721;
    public static final int ADMIN_APPSERVER_DEBUGLOG             = 722;
    public static final int ADMIN_APPSERVER_ERRORLOG             = 723;
    public static final int ADMIN_APPSERVER_LOGOPTIONS           = 724;
    public static final int ADMIN_APPSERVER_CHANGELOGOPTIONS     = 725;
    
    /**
     * Database configuration takes 740 to 747, with 743 unused.
     */
    public static final int ADMIN_DBCONFIG                    = 740;
    public static final int ADMIN_DBCONFIG_DISPLAY            = 741;
    public static final int ADMIN_DBCONFIG_CHANGE             = 742;
    public static final int ADMIN_DBCONFIG_BRIDGEPARAM        = 744;
    public static final int ADMIN_DBCONFIG_NEW                = 745;
    public static final int ADMIN_DBCONFIG_DUPLICATE          = 746;
    public static final int ADMIN_DBCONFIG_DELETE             = 747;
    
    /**
     * Server cache codes, 750 for the listing and 751 to clear.
     */
    public static final int ADMIN_SERVERCACHES              = 750;
    public static final int ADMIN_CLEARCACHE                = 751;

    // Admin Xnet Server
    public static final int ADMIN_XNETSERVER_STATUS               = 800;
    /**
     * The Xnet server mirrors the application server codes shifted by 100 (config 710 becomes 810,
     * the error log 723 becomes 823). Status, start and stop are shifted by 99 (701 becomes 800).
     */
    public static final int ADMIN_STARTXNETSERVER                 = 801;
    public static final int ADMIN_STOPXNETSERVER                  = 802;
    public static final int ADMIN_XNETSERVER_CONFIG               = 810;
    public static final int ADMIN_XNETSERVER_CONFIG_CHANGE        = 811;
    public static final int ADMIN_XNETSERVER_LOG                  = 820;
    public static final int ADMIN_XNETSERVER_ACCESSLOG            = 821;
    public static final int ADMIN_XNETSERVER_DEBUGLOG             = 822;
    public static final int ADMIN_XNETSERVER_ERRORLOG             = 823;
    public static final int ADMIN_XNETSERVER_LOGOPTIONS           = 824;
    public static final int ADMIN_XNETSERVER_CHANGELOGOPTIONS     = 825;
    
    // Admin Alias Definitions
    public static final int ADMIN_ALIASDEFNS                      = 840;
    /**
     * The alias definition codes are 840 and 841, with ADMIN_ABOUT at 849.
     */
    public static final int ADMIN_CHANGEALIASDEFNS                = 841;
    public static final int ADMIN_ABOUT                           = 849;

    // Admin Control Server Config
    public static final int ADMIN_ADMINSERVER_CONFIG               = 850;
    /**
     * The admin server config and log codes are a single unbroken run, 850 to 857, unlike the
     * split 710s and 720s of the other servers.
     */
    public static final int ADMIN_ADMINSERVER_CONFIG_CHANGE        = 851;
    public static final int ADMIN_ADMINSERVER_LOG                  = 852;
    public static final int ADMIN_ADMINSERVER_ACCESSLOG            = 853;
    public static final int ADMIN_ADMINSERVER_DEBUGLOG             = 854;
    public static final int ADMIN_ADMINSERVER_ERRORLOG             = 855;
    public static final int ADMIN_ADMINSERVER_LOGOPTIONS           = 856;
    public static final int ADMIN_ADMINSERVER_CHANGELOGOPTIONS     = 857;
    
    /**
     * Load balancing uses 860 and 861.
     */
    public static final int ADMIN_LOADBALANCE                     = 860;
    public static final int ADMIN_LOADBALANCE_CHANGE              = 861;

    /**
     * Admin paging: first, previous, next and last are 880 to 883 in that order.
     */
    public static final int ADMIN_FIRSTPAGE                       = 880;
    public static final int ADMIN_PREVIOUSPAGE                    = 881;
    public static final int ADMIN_NEXTPAGE                        = 882;
    public static final int ADMIN_LASTPAGE                        = 883;

    /**
     * The log display and clear codes are 884 and 885. Logout and password change take 890 and
     * 891.
     */
    public static final int ADMIN_RESYNCLOG_DISPLAY               = 884;
    public static final int ADMIN_CLEARLOGFILES                   = 885;
    public static final int ADMIN_LOGOUT                          = 890;
    /**
     * This admin code, 891, is distinct from the home page's CHANGE_PASSWORD at 1001.
     */
    public static final int ADMIN_CHANGE_PASSWORD                 = 891;
    
    // Help
    public static final int ADMIN_UTILITY_HELP                    = 900;
    
    //advance search creterial in search focuments
    public static final int ADVANCE_CLICK                     = 1100;

    /**
     * Search-document codes run 1100 to 1104. SEARCH_TYPE_CHANGE at 1103 and SEARCH_TYPE_CHANGED
     * at 12 differ by one letter in name and carry different values.
     */
    public static final int OTHER_COL_DISP_CLICK                     = 1101;
    public static final int SEARCHABLE_FIELD_CHANGE            = 1102;
    public static final int SEARCH_TYPE_CHANGE            = 1103;
    public static final int ENABLE_FIND            = 1104;


   
   //home Page 
   public static final int CHANGE_PASSWORD = 1001;
    
    //Pagination event for Browse
    public static final int BROWSE_LOCATE_CLICKED                    =2001;
    /**
     * Browse pagination runs 2001 to 2006, apart from the Browse click codes at 1 to 3.
     */
    public static final int BROWSE_NEXT_PREV_CLICKED                     =2002;
    public static final int BROWSE_CHAR_CLICKED                      =2003;
    public static final int BROWSE_CLASS_CLICKED                     =2004;
    public static final int BROWSE_ITEM_COUNT_CLICKED                =2005;
    public static final int BROWSE_FROM_BREADCRUMB                =2006;
    
    //Pattern Event for PowerSearch/PowerEdit
    public static final int SAVE_PATTERN_RENAME =2101;
    /**
     * The pattern management codes run 2101 to 2105, while SAVE_PATTERN_LOAD sits at 74.
     */
    public static final int SAVE_PATTERN_DELETE =2102;
    public static final int SAVE_PATTERN_SHARING =2103;
    public static final int SAVE_PATTERN_SAVEAS =2104;
    public static final int SAVE_PATTERN_GROUPSHARE =2105; 

    // Tabular Result event
    public static final int SAVE_CLICKED =3001;
    /**
     * Tabular result actions run 3001 to 3012 with no gaps.
     */
    public static final int SELECT_CLICKED =3002;
    public static final int EDIT_CLICKED =3003;
    public static final int CANCEL_CLICKED =3004;
    public static final int NEXT_CLICKED =3005;
    public static final int PREVIOUS_CLICKED =3006;
    public static final int ITEM_SELECTOR_OK =3007;
    public static final int ITEM_SELECTOR_CANCEL =3008;
    public static final int CREATE_CLICKED =3009;        
    public static final int DUPLICATE_CLICKED =3010; 
    public static final int BULK_UPDATE_CLICKED =3011;
    public static final int GROUP_EDIT_CLICKED =3012;
    
    
    // advanced analytics related event for Tabs  
    public static final int CUSTOM_TAB_ON_CLICK_NEXT    = 3101;  
    /**
     * The custom tab paging codes, 3101 to 3103, are the last band before PRICING_ADD_TO_CLIPBOARD
     * at 3990.
     */
    public static final int CUSTOM_TAB_ON_CLICK_PREV    = 3102;
    public static final int CUSTOM_TAB_ON_CLICK_JUMP    = 3103;    
}
