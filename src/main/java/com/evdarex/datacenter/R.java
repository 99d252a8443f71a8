package com.evdarex.datacenter;

public final class R {

    private R() {

    }
    public static final class string {

        public static final int datacenter_authentication_DEVICE_TIME_ERROR = 2131822671;
        public static final int datacenter_authentication_NET_ERROR = 2131822672;
        public static final int datacenter_authentication_SYS_ERROR = 2131822673;
        public static final int datacenter_authentication_canceled = 2131822674;
        public static final int datacenter_authentication_failed = 2131822675;
        public static final int datacenter_db_operate_failed = 2131822676;
        public static final int datacenter_download_wrong_content_type = 2131822677;
        public static final int datacenter_get_group_base_info_failed = 2131822678;
        public static final int datacenter_get_user_base_info_failed = 2131822679;
        public static final int datacenter_get_user_extend_info_failed = 2131822680;
        public static final int datacenter_http_code_apple_iap_failed = 2131822689;
        public static final int datacenter_gift_not_found = 2131822681;
        public static final int datacenter_gift_send_error_num = 2131822682;
        public static final int datacenter_goods_config_error = 2131822683;
        public static final int datacenter_goods_not_found = 2131822684;
        public static final int datacenter_http_canceled = 2131822685;
        public static final int datacenter_http_code_account_already_linked_to_phone = 2131822686;
        public static final int datacenter_http_code_account_already_linked_to_third = 2131822687;
        public static final int datacenter_http_code_account_unavailable = 2131822688;
        public static final int datacenter_http_code_auth_code_error = 2131822690;
        public static final int datacenter_http_code_auth_code_send_failed = 2131822691;
        public static final int datacenter_http_code_captcha_error = 2131822692;
        public static final int datacenter_http_code_failed = 2131822693;
        public static final int datacenter_http_code_fried_already_exist = 2131822694;
        public static final int datacenter_http_code_fried_apply_already_exist = 2131822695;
        public static final int datacenter_http_code_header_error = 2131822696;
        public static final int datacenter_http_code_kick = 2131822697;
        public static final int datacenter_http_code_name_or_id_invalid = 2131822698;
        public static final int datacenter_http_code_need_captcha = 2131822699;
        public static final int datacenter_http_code_need_verify = 2131822700;
        public static final int datacenter_http_code_not_enough_money = 2131822701;
        public static final int datacenter_http_code_not_found = 2131822702;
        public static final int datacenter_http_code_params_error = 2131822703;
        public static final int datacenter_http_code_params_not_found = 2131822704;
        public static final int datacenter_http_code_phone_number_in_use = 2131822705;
        public static final int datacenter_http_code_phone_number_not_exist = 2131822706;
        public static final int datacenter_http_code_phone_number_wrong = 2131822707;
        public static final int datacenter_http_code_room_need_password = 2131822708;
        public static final int datacenter_http_code_room_no_permission = 2131822709;
        public static final int datacenter_http_code_room_not_open = 2131822710;
        public static final int datacenter_http_code_room_wrong_password = 2131822711;
        public static final int datacenter_http_code_server_error = 2131822712;
        public static final int datacenter_http_code_third_account_in_use = 2131822713;
        public static final int datacenter_http_code_token_expired = 2131822714;
        public static final int datacenter_http_code_token_not_exist = 2131822715;
        public static final int datacenter_http_code_unsupported_type = 2131822716;
        public static final int datacenter_http_net_error = 2131822717;
        public static final int datacenter_http_response_format_error = 2131822718;
        public static final int datacenter_join_recommend_room_failed = 2131822719;
        public static final int datacenter_join_room_failed = 2131822720;
        public static final int datacenter_join_room_failed_closed = 2131822721;
        public static final int datacenter_join_room_failed_in_call = 2131822722;
        public static final int datacenter_join_room_failed_in_match_room = 2131822723;
        public static final int datacenter_join_room_failed_matching = 2131822724;
        public static final int datacenter_join_room_failed_need_mode = 2131822725;
        public static final int datacenter_join_room_failed_room_game_id_error = 2131822726;
        public static final int datacenter_join_room_failed_room_mode_error = 2131822727;
        public static final int datacenter_join_room_failed_serving = 2131822728;
        public static final int datacenter_match_get_room_info_failed = 2131822729;
        public static final int datacenter_match_match_state_error = 2131822730;
        public static final int datacenter_match_server_state_error = 2131822731;
        public static final int datacenter_mo_liao_call_failed_in_voice_room = 2131822732;
        public static final int datacenter_mo_liao_chat_price_setting_free = 2131822733;
        public static final int datacenter_mo_liao_chat_price_setting_price = 2131822734;
        public static final int datacenter_mo_liao_chat_price_setting_price_unchoosable = 2131822735;
        public static final int datacenter_mo_liao_chat_price_setting_rating_price_unchoosable = 2131822736;
        public static final int datacenter_mo_liao_serve_agree_failed_invalid_order = 2131822737;
        public static final int datacenter_mo_liao_task_receive_reward_desc_diamond = 2131822738;
        public static final int datacenter_mo_liao_task_receive_reward_desc_rmb = 2131822739;
        public static final int datacenter_mo_liao_task_register_activity_name = 2131822740;
        public static final int datacenter_mo_liao_task_reward_desc_completed = 2131822741;
        public static final int datacenter_mo_liao_task_reward_desc_fixed_diamond = 2131822742;
        public static final int datacenter_mo_liao_task_reward_desc_fixed_rmb = 2131822743;
        public static final int datacenter_mo_liao_task_reward_desc_per_minutes_diamond = 2131822744;
        public static final int datacenter_mo_liao_task_reward_desc_per_minutes_rmb = 2131822745;
        public static final int datacenter_mo_liao_task_reward_desc_random_diamond = 2131822746;
        public static final int datacenter_mo_liao_task_reward_desc_random_rmb = 2131822747;
        public static final int datacenter_mo_liao_task_reward_desc_sign = 2131822748;
        public static final int datacenter_mo_liao_task_sign_content = 2131822749;
        public static final int datacenter_mo_liao_task_sign_title = 2131822750;
        public static final int datacenter_moment_content_deleted = 2131822751;
        public static final int datacenter_mqtt_connect_canceled = 2131822752;
        public static final int datacenter_mqtt_send_fail = 2131822753;
        public static final int datacenter_need_set_sex = 2131822754;
        public static final int datacenter_notify_box_open_failed = 2131822755;
        public static final int datacenter_notify_box_open_success = 2131822756;
        public static final int datacenter_notify_club_apply_refused = 2131822757;
        public static final int datacenter_notify_club_be_removed = 2131822758;
        public static final int datacenter_notify_club_dismissed = 2131822759;
        public static final int datacenter_notify_club_invite_refused = 2131822760;
        public static final int datacenter_notify_club_member_quit = 2131822761;
        public static final int datacenter_notify_guild_apply_agree = 2131822762;
        public static final int datacenter_notify_guild_apply_received = 2131822763;
        public static final int datacenter_notify_guild_apply_refused = 2131822764;
        public static final int datacenter_notify_guild_be_removed = 2131822765;
        public static final int datacenter_notify_mo_liao_visit = 2131822766;
        public static final int datacenter_notify_mo_liao_visit_vip = 2131822767;
        public static final int datacenter_notify_party_apply_agree = 2131822768;
        public static final int datacenter_notify_party_apply_received = 2131822769;
        public static final int datacenter_notify_party_canceled = 2131822770;
        public static final int datacenter_notify_prefix = 2131822771;
        public static final int datacenter_notify_suffix = 2131822772;
        public static final int datacenter_notify_title = 2131822773;
        public static final int datacenter_parse_charm_level_error = 2131822774;
        public static final int datacenter_parse_dress_config_failed = 2131822775;
        public static final int datacenter_parse_gift_config_failed = 2131822776;
        public static final int datacenter_parse_goods_failed = 2131822777;
        public static final int datacenter_parse_hammer_config_failed = 2131822778;
        public static final int datacenter_parse_level_error = 2131822779;
        public static final int datacenter_rename_tmp_file_failed = 2131822780;
        public static final int datacenter_room_column_all = 2131822781;
        public static final int datacenter_room_guess_like_error_no_gift_id = 2131822782;
        public static final int datacenter_room_guess_like_error_no_player = 2131822783;
        public static final int datacenter_room_guess_switch_mic_error_not_on_seat = 2131822784;
        public static final int datacenter_room_not_exist = 2131822785;
        public static final int datacenter_room_sing_audio_identify_failed = 2131822786;
        public static final int datacenter_room_sing_like_error_no_gift_id = 2131822787;
        public static final int datacenter_room_sing_like_error_no_singer = 2131822788;
        public static final int datacenter_room_sing_submit_error_repeat = 2131822789;
        public static final int datacenter_room_sing_switch_mic_error_not_on_seat = 2131822790;
        public static final int datacenter_room_sing_switch_mic_error_wrong_state = 2131822791;
        public static final int datacenter_save_file_failed = 2131822792;
        public static final int datacenter_tmp_file_exist = 2131822793;
        public static final int datacenter_unknown_gift = 2131822794;
        public static final int datacenter_unsupported_dress_type = 2131822795;
        public static final int datacenter_user_not_exist = 2131822796;

        private string() {

        }
    }
}
