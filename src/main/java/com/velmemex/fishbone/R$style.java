/*
 * Holds one int constant per style resource, so code can pass a style by name wherever the Android
 * framework takes a style resource id. The class has no methods, no shared state and no call
 * order. Every field is a compile-time constant, so Java copies its value into each class that
 * reads it when that class is compiled. Changing a number here without rebuilding those classes
 * leaves them holding the old value.
 */
package com.velmemex.fishbone;

/**
 * Fields are declared in name order, not value order. The values run from 2131165184 to
 * 2131165365, and no two fields share one, so declaration order says nothing about the order of
 * the ids.
 */
public final class R$style
{
  /**
   * AddPicPopAnim holds 2131165187, one of the four lowest values in the class. The other three
   * belong to AppBaseTheme and the two Notification fields, which are declared far below it.
   */
  public static final int AddPicPopAnim = 2131165187;
  public static final int AiTheme = 2131165188;
  /**
   * The values here do not follow the declaration order. AiThemeSample and AiThemeSample_Light
   * hold 2131165190 and 2131165191, while AiTheme_Light, declared after them, holds 2131165189.
   */
  public static final int AiThemeSample = 2131165190;
  public static final int AiThemeSample_Light = 2131165191;
  /**
   * A field name mirrors its style resource name, with any dot written as an underscore. From the
   * field alone you cannot tell whether AiTheme_Light comes from a name with a dot or one with an
   * underscore, nor whether one style builds on another.
   */
  public static final int AiTheme_Light = 2131165189;
  public static final int AiWidget = 2131165192;
  public static final int AiWidget_EditText = 2131165193;
  public static final int AiWidget_EditText_NumberPickerInputText = 2131165194;
  public static final int AiWidget_EditText_NumberPickerInputText_Light = 2131165195;
  public static final int AiWidget_ImageButton = 2131165196;
  public static final int AiWidget_ImageButton_NumberPickerDownButton = 2131165197;
  public static final int AiWidget_ImageButton_NumberPickerDownButton_Light = 2131165198;
  public static final int AiWidget_ImageButton_NumberPickerUpButton = 2131165199;
  public static final int AiWidget_ImageButton_NumberPickerUpButton_Light = 2131165200;
  public static final int AiWidget_Light_NumberPicker = 2131165201;
  public static final int AiWidget_NumberPicker = 2131165202;
  /**
   * AppBaseTheme has the lowest value in the class, 2131165184, although it is declared in the
   * middle. AppTheme, the next field down, jumps to 2131165203.
   */
  public static final int AppBaseTheme = 2131165184;
  public static final int AppTheme = 2131165203;
  public static final int ArrowRight = 2131165204;
  public static final int ArrowRightBase = 2131165205;
  /**
   * Every field is a plain int, so the Java compiler cannot tell a style id from any other
   * resource id. Passing one of these where a layout, string or attribute id is expected still
   * compiles, and the mistake shows up only at run time, if at all.
   */
  public static final int Crop = 2131165206;
  /**
   * CropTheme holds 2131165212, after the five Crop_ fields declared below it (2131165207 to
   * 2131165211). This is one more case where name order and value order differ.
   */
  public static final int CropTheme = 2131165212;
  public static final int Crop_ActionButton = 2131165207;
  public static final int Crop_ActionButtonText = 2131165208;
  public static final int Crop_ActionButtonText_Cancel = 2131165209;
  public static final int Crop_ActionButtonText_Done = 2131165210;
  public static final int Crop_DoneCancelBar = 2131165211;
  public static final int EditBase = 2131165213;
  public static final int EditBaseNoBg = 2131165214;
  public static final int EditCommon = 2131165215;
  public static final int EditGravityRight = 2131165216;
  public static final int EditPadding_10dp = 2131165217;
  public static final int EditText = 2131165218;
  public static final int EditTextAdjustSize = 2131165219;
  public static final int EditTextFinanceApplyItem1 = 2131165220;
  public static final int ForgetPwdEditTx = 2131165221;
  public static final int ForgetPwdTx = 2131165222;
  public static final int IMMsgProgressBar = 2131165223;
  public static final int LineBase = 2131165224;
  public static final int LineBaseGray = 2131165225;
  public static final int LineImageViewPaddingLeft15dp = 2131165226;
  public static final int LinePaddingLeft = 2131165227;
  public static final int LinePaddingLeft15dpBgWhite = 2131165228;
  public static final int LinePaddingLeft15dpWhitBg = 2131165229;
  public static final int LinePaddingLeftBottom = 2131165230;
  public static final int LinePaddingLeftTop = 2131165231;
  public static final int LineVertical = 2131165232;
  public static final int Loadingdialog = 2131165233;
  public static final int LoginEditLayout = 2131165234;
  public static final int MsgBodyAdjDownloadTx = 2131165235;
  public static final int MsgBodyAdjImg = 2131165236;
  public static final int MsgBodyAdjName = 2131165237;
  public static final int MsgBodyAdjSizeTx = 2131165238;
  public static final int MsgBodyAdjTextLayout = 2131165239;
  /**
   * The _Send and _Recv fields come in pairs that share a name stem, such as MsgBodyLayout_Send
   * (2131165243) and MsgBodyLayout_Recv (2131165241). Nothing in the values links the partners;
   * they are unrelated ints.
   */
  public static final int MsgBodyLayout = 2131165240;
  public static final int MsgBodyLayout_Recv = 2131165241;
  public static final int MsgBodyLayout_Recv_Adj = 2131165242;
  public static final int MsgBodyLayout_Send = 2131165243;
  public static final int MsgBodyLayout_Send_Adj = 2131165244;
  public static final int MsgBodyText = 2131165245;
  public static final int MsgBodyVoiceImg = 2131165246;
  public static final int MsgBodyVoiceImg_Recv = 2131165247;
  public static final int MsgBodyVoiceImg_Send = 2131165248;
  public static final int MsgBodyVoiceLayout = 2131165249;
  public static final int MsgBodyVoiceLayout_Recv = 2131165250;
  public static final int MsgBodyVoiceLayout_Send = 2131165251;
  public static final int MsgBodyVoiceSizeTx = 2131165252;
  public static final int MsgBodyVoiceSizeTx_Recv = 2131165253;
  public static final int MsgBodyVoiceSizeTx_Send = 2131165254;
  public static final int MsgItemDate = 2131165255;
  public static final int MsgItemLayout = 2131165256;
  public static final int MsgItemNameTx = 2131165257;
  public static final int MsgItemNameTx_Recv = 2131165258;
  public static final int MsgItemNameTx_Send = 2131165259;
  public static final int MsgItemVoiceLayout = 2131165260;
  public static final int MsgListItemTxBase = 2131165261;
  public static final int MsgListItemTxBase_Body = 2131165262;
  public static final int MsgListItemTxBase_Time = 2131165263;
  public static final int MsgListItemUnreadNum = 2131165264;
  public static final int MsgListItemUserName = 2131165265;
  public static final int MsgStateImgvBase = 2131165266;
  public static final int MsgStateImgvBase_NotVoice = 2131165267;
  public static final int MsgStateReceive = 2131165268;
  public static final int MsgStateSend = 2131165269;
  public static final int MsgStateVoiceReceive = 2131165270;
  public static final int MsgStateVoiceSend = 2131165271;
  public static final int MsgUnreadPersonGridView = 2131165272;
  /**
   * NotificationText and NotificationTitle hold 2131165185 and 2131165186, far below the fields
   * around them, which are in the 2131165270s.
   */
  public static final int NotificationText = 2131165185;
  public static final int NotificationTitle = 2131165186;
  public static final int PostBarTab = 2131165273;
  public static final int ReportTaskTab = 2131165274;
  public static final int SettingArrowIcon = 2131165275;
  public static final int SettingCenterLine = 2131165276;
  public static final int SettingCenterLineInner = 2131165277;
  public static final int SettingCenterTx = 2131165278;
  public static final int SettingDeptInfoEdit = 2131165279;
  public static final int SettingDeptInfoTx = 2131165280;
  public static final int SettingLayout = 2131165281;
  public static final int SettingSwitch = 2131165282;
  public static final int SettingText = 2131165283;
  /**
   * The four Small_CropImageView_ fields and Small_CropImageview_Bill are separate ids, 2131165285
   * to 2131165288. The exact spelling of each name must be kept, because a reference with
   * different capitalisation names no field.
   */
  public static final int Small_CropImageView = 2131165284;
  public static final int Small_CropImageView_MsgItemUserIconRecv = 2131165285;
  public static final int Small_CropImageView_MsgItemUserIconSend = 2131165286;
  public static final int Small_CropImageView_MsgListItemUserIcon = 2131165287;
  public static final int Small_CropImageview_Bill = 2131165288;
  public static final int StarRed = 2131165289;
  public static final int TaskListItemImgLayout = 2131165290;
  public static final int TaskListItemLayout = 2131165291;
  /**
   * TaskTabLayout_Left, TaskTabLayout_Mid and TaskTabLayout_Right hold the consecutive values
   * 2131165293, 2131165294 and 2131165295, right after TaskTabLayout itself.
   */
  public static final int TaskTabLayout = 2131165292;
  public static final int TaskTabLayout_Left = 2131165293;
  public static final int TaskTabLayout_Mid = 2131165294;
  public static final int TaskTabLayout_Right = 2131165295;
  public static final int TaskTabText = 2131165296;
  public static final int TaskTabVerticalLine = 2131165297;
  /**
   * Text30GrayL_Right (2131165298) and TextBase30GrayL_Right (2131165328) are distinct ids whose
   * names differ only by "Base". Choosing the wrong one compiles without complaint.
   */
  public static final int Text30GrayL_Right = 2131165298;
  public static final int Text30GreyL_Right_PaddingLeft = 2131165299;
  /**
   * The TextBase fields differ only in their suffixes, and near-identical names carry different
   * values. For example, TextBase30GrayL_GravityRight is 2131165327 and TextBase30GrayL_Right is
   * 2131165328, and the Gray and Grey spellings are separate fields.
   */
  public static final int TextBase = 2131165300;
  public static final int TextBase20 = 2131165301;
  public static final int TextBase20Gray_5d = 2131165302;
  public static final int TextBase22 = 2131165303;
  public static final int TextBase22Blue = 2131165304;
  public static final int TextBase22GrayS = 2131165305;
  public static final int TextBase24 = 2131165306;
  public static final int TextBase24Color666666 = 2131165307;
  public static final int TextBase24GrayL = 2131165308;
  public static final int TextBase24GrayL_Right = 2131165309;
  public static final int TextBase24GrayM = 2131165310;
  public static final int TextBase24GrayS = 2131165311;
  public static final int TextBase24Gray_Ca = 2131165312;
  public static final int TextBase24Green = 2131165313;
  public static final int TextBase26 = 2131165314;
  public static final int TextBase26Color666666 = 2131165315;
  public static final int TextBase26GrayM = 2131165316;
  public static final int TextBase26GrayS = 2131165317;
  public static final int TextBase26Green = 2131165318;
  public static final int TextBase28 = 2131165319;
  public static final int TextBase28GrayL = 2131165320;
  public static final int TextBase28GrayM = 2131165321;
  public static final int TextBase28GrayS = 2131165322;
  public static final int TextBase28Green = 2131165323;
  public static final int TextBase30 = 2131165324;
  public static final int TextBase30Blue = 2131165325;
  public static final int TextBase30Common = 2131165326;
  public static final int TextBase30GrayL_GravityRight = 2131165327;
  public static final int TextBase30GrayL_Right = 2131165328;
  public static final int TextBase30GrayRight = 2131165329;
  public static final int TextBase30Green = 2131165330;
  public static final int TextBase30GreenRight = 2131165331;
  public static final int TextBase30GreyL = 2131165332;
  public static final int TextBase30GreyLCommon = 2131165333;
  public static final int TextBase30GreyM = 2131165334;
  public static final int TextBase30GreyM_L = 2131165335;
  public static final int TextBase30Left = 2131165336;
  public static final int TextBase30LeftColorGreyS = 2131165337;
  public static final int TextBase30LeftForFramelayout = 2131165338;
  public static final int TextBase30Right = 2131165339;
  public static final int TextBase30RightForFramelayout = 2131165340;
  public static final int TextBase30RightWithArrow = 2131165341;
  public static final int TextBase32 = 2131165342;
  public static final int TextBase32GrayL = 2131165343;
  public static final int TextFinancePaymentTab = 2131165344;
  public static final int TextFinancePurchaseTab = 2131165345;
  public static final int TextNumberDecimal = 2131165346;
  /**
   * The four Theme_ fields take the consecutive values 2131165347 to 2131165350. Each is its own
   * id, with no link in value to AppTheme or CropTheme.
   */
  public static final int Theme_Activity_AppSplash = 2131165347;
  public static final int Theme_CropActivity_AppSplash = 2131165348;
  public static final int Theme_MainActivity_AppSplash = 2131165349;
  public static final int Theme_XGPushActivity_AppSplash = 2131165350;
  public static final int UserInfoText = 2131165351;
  public static final int UserInfoText_left = 2131165352;
  public static final int UserInfoText_right = 2131165353;
  public static final int UserNameText = 2131165354;
  /**
   * UserRegistAddSatffTips keeps its spelling as declared and holds 2131165355. The
   * UserRegistAddStaff fields after it continue consecutively up to 2131165361.
   */
  public static final int UserRegistAddSatffTips = 2131165355;
  public static final int UserRegistAddStaffImg = 2131165356;
  public static final int UserRegistAddStaffImgRelative = 2131165357;
  public static final int UserRegistAddStaffLayout = 2131165358;
  public static final int UserRegistAddStaffLine = 2131165359;
  public static final int UserRegistAddStaffTvBelow = 2131165360;
  public static final int UserRegistAddStaffTvTop = 2131165361;
  public static final int UserRegistEdit = 2131165362;
  public static final int VerifycodeBtn = 2131165363;
  public static final int WhiteColor = 2131165364;
  /**
   * Widget_CropImageView holds the highest value, 2131165365. It is a style id and separate from
   * R$styleable.CropImageView, which is an array of attribute ids. The two share a name stem but
   * neither a value nor a kind.
   */
  public static final int Widget_CropImageView = 2131165365;
}
