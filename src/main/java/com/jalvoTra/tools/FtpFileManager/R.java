package com.jalvoTra.tools.FtpFileManager;

public final class R {
    public static final class array {
        public static final int arrays_folder=0x7f040001;
        public static final int arrays_ftp=0x7f040000;
        public static final int arrays_outftp=0x7f040002;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int black=0x7f020014;
        public static final int blue=0x7f02001c;
        public static final int closef=0x7f020000;
        public static final int docu=0x7f020001;
        public static final int docus=0x7f020002;
        public static final int eraser=0x7f020003;
        public static final int files=0x7f020004;
        public static final int folder=0x7f020005;
        public static final int ftp=0x7f020006;
        public static final int ftp48=0x7f020007;
        public static final int ftp_logo2=0x7f020008;
        public static final int gray=0x7f02001a;
        public static final int green=0x7f02001d;
        public static final int images=0x7f020009;
        public static final int lightgray=0x7f020019;
        public static final int logout=0x7f02000a;
        public static final int move=0x7f02000b;
        public static final int movie=0x7f02000c;
        public static final int music=0x7f02000d;
        public static final int openf=0x7f02000e;
        public static final int paste=0x7f02000f;
        public static final int pastes=0x7f020010;
        public static final int red=0x7f02001f;
        public static final int texts=0x7f020011;
        public static final int transparent=0x7f020017;
        public static final int white=0x7f02001b;
        public static final int yellow=0x7f02001e;
        public static final int zip=0x7f020012;
    }
    public static final class id {
        public static final int CleanList=0x7f070023;
        public static final int CloseApp=0x7f070021;
        public static final int MakeAFolder=0x7f070020;
        public static final int Paste=0x7f07001f;
        public static final int SetConn=0x7f070022;
        public static final int btn_cancel=0x7f070017;
        public static final int btn_yes=0x7f070016;
        public static final int btnconn=0x7f070019;
        public static final int checkBox1=0x7f070015;
        public static final int dl_cancel=0x7f07001e;
        public static final int dl_yes=0x7f07001d;
        public static final int hostname=0x7f070011;
        public static final int icon=0x7f070004;
        public static final int lView01=0x7f070010;
        public static final int lView02=0x7f07001b;
        public static final int lView03=0x7f07000d;
        public static final int localLayout=0x7f07000e;
        public static final int mysetpath=0x7f07001c;
        public static final int pBar=0x7f070001;
        public static final int password=0x7f070014;
        public static final int portnumb=0x7f070012;
        public static final int radio0=0x7f07000a;
        public static final int radio1=0x7f07000b;
        public static final int radio2=0x7f07000c;
        public static final int radioGroup1=0x7f070009;
        public static final int remoteLayout=0x7f070018;
        public static final int showadd01=0x7f07000f;
        public static final int showadd02=0x7f07001a;
        public static final int text01=0x7f070005;
        public static final int text02=0x7f070006;
        public static final int text03=0x7f070007;
        public static final int text04=0x7f070008;
        public static final int text05=0x7f070002;
        public static final int text06=0x7f070003;
        public static final int text07=0x7f070000;
        public static final int username=0x7f070013;
    }
    public static final class layout {
        public static final int dl_list=0x7f030000;
        public static final int file_list=0x7f030001;
        public static final int handle_menu=0x7f030002;
        public static final int local_file=0x7f030003;
        public static final int login_info=0x7f030004;
        public static final int main=0x7f030005;
        public static final int remote_file=0x7f030006;
        public static final int setpath=0x7f030007;
    }
    public static final class menu {
        public static final int menu_local=0x7f060000;
        public static final int menu_remote=0x7f060001;
        public static final int menu_tasklist=0x7f060002;
    }
    public static final class string {
        public static final int Cancel=0x7f05000a;
        public static final int Clean=0x7f05000d;
        public static final int Close=0x7f05000c;
        public static final int Logout=0x7f05000b;
        public static final int Yes=0x7f050009;
        public static final int app_name=0x7f050001;
        public static final int btnconn=0x7f05001a;
        public static final int check_box_info=0x7f050039;
        public static final int connect=0x7f050019;
        public static final int conninfo=0x7f050000;
        public static final int deleteinfo=0x7f050012;
        public static final int dlhome=0x7f050008;
        public static final int fileexist=0x7f050013;
        public static final int homesdcard=0x7f050007;
        public static final int hosttitle=0x7f050002;
        public static final int inputinfotitle=0x7f05000f;
        public static final int makeafolder=0x7f050017;
        public static final int msg_acc_pwd_error=0x7f050028;
        public static final int msg_bt_not_paired=0x7f05002e;
        public static final int msg_bt_paired=0x7f05002d;
        public static final int msg_cannot_rename=0x7f050020;
        public static final int msg_connection_error=0x7f050027;
        public static final int msg_file_exist=0x7f050023;
        public static final int msg_folder_exist=0x7f050024;
        public static final int msg_input_server_first=0x7f050029;
        public static final int msg_login_first=0x7f050021;
        public static final int msg_logout_first=0x7f050022;
        public static final int msg_no_bt_device=0x7f05002c;
        public static final int msg_no_d_p=0x7f05001f;
        public static final int msg_no_device_found=0x7f05002a;
        public static final int msg_no_paired_device=0x7f05002b;
        public static final int msg_no_r_p=0x7f05001c;
        public static final int msg_no_w_p=0x7f05001e;
        public static final int msg_pasteFile=0x7f05001d;
        public static final int msg_server_refuse=0x7f050026;
        public static final int msg_trans_fail=0x7f050025;
        public static final int no_sdcard=0x7f05000e;
        public static final int nocopy=0x7f050014;
        public static final int pastes=0x7f050016;
        public static final int portnumb=0x7f050004;
        public static final int porttitle=0x7f050003;
        public static final int pswdtitle=0x7f050006;
        public static final int radio_download=0x7f050030;
        public static final int radio_sd=0x7f05002f;
        public static final int radio_upload=0x7f050031;
        public static final int scan=0x7f050018;
        public static final int set_bt=0x7f05001b;
        public static final int tle_fldname=0x7f050036;
        public static final int tle_local=0x7f050032;
        public static final int tle_remote_d=0x7f050033;
        public static final int tle_remote_u=0x7f050034;
        public static final int tle_rename=0x7f050035;
        public static final int tle_scanning=0x7f050037;
        public static final int tle_select_device=0x7f050038;
        public static final int toSend=0x7f050011;
        public static final int toStore=0x7f050010;
        public static final int todo=0x7f050015;
        public static final int usertitle=0x7f050005;
    }
}
