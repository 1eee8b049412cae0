package com.fentario.application;

public final class R {
    public static final class array {
        public static final int arrAudioBitrate=0x7f050004;
        public static final int arrAudioChannels=0x7f050005;
        public static final int arrStreamType=0x7f050000;
        public static final int arrVideoBitrate=0x7f050002;
        public static final int arrVideoQuality=0x7f050001;
        public static final int arrVideoScale=0x7f050003;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int android=0x7f020000;
        public static final int audio_1=0x7f020001;
        public static final int audio_2=0x7f020002;
        public static final int audio_3=0x7f020003;
        public static final int audio_4=0x7f020004;
        public static final int audio_5=0x7f020005;
        public static final int flag_france=0x7f020006;
        public static final int flag_germany=0x7f020007;
        public static final int flag_italy=0x7f020008;
        public static final int flag_netherlands=0x7f020009;
        public static final int flag_poland=0x7f02000a;
        public static final int flag_portugal=0x7f02000b;
        public static final int flag_romania=0x7f02000c;
        public static final int flag_spain=0x7f02000d;
        public static final int flag_usa=0x7f02000e;
        public static final int info=0x7f02000f;
        public static final int logo=0x7f020010;
        public static final int mx_player=0x7f020011;
        public static final int picon_default=0x7f020012;
        public static final int refresh_epg=0x7f020013;
        public static final int settings=0x7f020014;
        public static final int tv=0x7f020015;
    }
    public static final class id {
        public static final int CheckBoxPicon=0x7f070026;
        public static final int buttonAbout=0x7f07002a;
        public static final int buttonDeletePicons=0x7f070028;
        public static final int buttonRefreshPicons=0x7f070027;
        public static final int buttonSave=0x7f070029;
        public static final int container=0x7f070007;
        public static final int editPassword=0x7f070011;
        public static final int editPortHTTP=0x7f07000d;
        public static final int editPortStream=0x7f07000f;
        public static final int editServer=0x7f07000b;
        public static final int imageAudio=0x7f070003;
        public static final int imageEPG=0x7f070005;
        public static final int imageINFO=0x7f07002e;
        public static final int imageSettings=0x7f070006;
        public static final int imageTV=0x7f070001;
        public static final int imageView1=0x7f070033;
        public static final int image_PICON=0x7f07002b;
        public static final int line_channel=0x7f07002c;
        public static final int line_epg=0x7f07002d;
        public static final int line_provider=0x7f07002f;
        public static final int lngflag=0x7f070030;
        public static final int lngtext=0x7f070031;
        public static final int myTitleBar=0x7f070000;
        public static final int spinnerAudioBitrate=0x7f070020;
        public static final int spinnerAudioChannels=0x7f070023;
        public static final int spinnerLNG=0x7f070009;
        public static final int spinnerPlayer=0x7f070014;
        public static final int spinnerStreamType=0x7f070017;
        public static final int spinnerVideoBitrate=0x7f07001a;
        public static final int spinnerVideoScale=0x7f07001d;
        public static final int surface_view=0x7f070038;
        public static final int tableRow1=0x7f070012;
        public static final int tableRow2=0x7f070015;
        public static final int tableRow3=0x7f070018;
        public static final int tableRow4=0x7f07001b;
        public static final int tableRow5=0x7f07001e;
        public static final int tableRow6=0x7f070021;
        public static final int tableRow7=0x7f070024;
        public static final int textAudioBitrate=0x7f07001f;
        public static final int textAudioChannels=0x7f070022;
        public static final int textCheckBoxPicon=0x7f070025;
        public static final int textLNG=0x7f070008;
        public static final int textPassword=0x7f070010;
        public static final int textPlayer=0x7f070013;
        public static final int textPortHTTP=0x7f07000c;
        public static final int textPortStream=0x7f07000e;
        public static final int textServer=0x7f07000a;
        public static final int textStreamType=0x7f070016;
        public static final int textVideoBitrate=0x7f070019;
        public static final int textVideoScale=0x7f07001c;
        public static final int textView2=0x7f070035;
        public static final int textView4=0x7f070032;
        public static final int textView5=0x7f070034;
        public static final int textView6=0x7f070036;
        public static final int textView7=0x7f070037;
        public static final int title=0x7f070002;
        public static final int titleRefreshEPG=0x7f070004;
    }
    public static final class layout {
        public static final int customtitlebar=0x7f030000;
        public static final int menu=0x7f030001;
        public static final int my_channel_lines=0x7f030002;
        public static final int my_listview=0x7f030003;
        public static final int my_provider_lines=0x7f030004;
        public static final int row_img_txt=0x7f030005;
        public static final int splash=0x7f030006;
        public static final int videoview=0x7f030007;
    }
    public static final class string {
        public static final int ButtonAbout=0x7f040015;
        public static final int ButtonClose=0x7f040014;
        public static final int ButtonDeletePicons=0x7f040012;
        public static final int ButtonRefreshPicons=0x7f040011;
        public static final int ButtonSave=0x7f040013;
        public static final int app_name=0x7f040000;
        public static final int app_version=0x7f040001;
        public static final int app_website=0x7f040002;
        public static final int refresh_epg=0x7f040003;
        public static final int txtAudioBitrate=0x7f04000c;
        public static final int txtAudioChannels=0x7f04000d;
        public static final int txtCheckBoxPicon=0x7f040010;
        public static final int txtLng=0x7f040004;
        public static final int txtPassword=0x7f040008;
        public static final int txtPlayer=0x7f040009;
        public static final int txtPortHTTP=0x7f040006;
        public static final int txtPortStream=0x7f040007;
        public static final int txtServer=0x7f040005;
        public static final int txtStreamType=0x7f04000f;
        public static final int txtVideoBitrate=0x7f04000a;
        public static final int txtVideoQuality=0x7f04000e;
        public static final int txtVideoScale=0x7f04000b;
    }
    public static final class style {
        public static final int CustomTitleBarTheme=0x7f060000;
        public static final int titleBarBackgroundStyle=0x7f060001;
    }
}
