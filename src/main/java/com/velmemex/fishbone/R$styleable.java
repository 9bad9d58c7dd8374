/*
 * Lists, for each custom view, the attributes it reads from XML. Each int[] holds attribute ids in
 * the form that Android's Context.obtainStyledAttributes takes. Each int named after an array plus
 * an attribute gives that attribute's position in the array, used as the index when reading from
 * the returned TypedArray. An array and its index constants work only as a set, so adding,
 * removing or reordering an entry means renumbering every index constant of that array.
 */
package com.velmemex.fishbone;

/**
 * In each array here the entries rise in numeric order. Its index constants cover every position
 * from 0 to length minus one exactly once; for example, PullToRefresh has 19 entries and indices 0
 * to 18.
 */
public final class R$styleable
{
  public static final int[] CameraTextView = { 2130771973 };
  public static final int CameraTextView_is_listener_set_by_self = 0;
  /**
   * Index constants are declared by name, not by position. CircleImageView_border_color is 1 and
   * so selects 2130771975, the second entry, while CircleImageView_border_width is 0 and selects
   * 2130771974.
   */
  public static final int[] CircleImageView = { 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979 };
  public static final int CircleImageView_border_color = 1;
  public static final int CircleImageView_border_width = 0;
  public static final int CircleImageView_corner_radian = 5;
  public static final int CircleImageView_is_img = 2;
  public static final int CircleImageView_text_color = 4;
  public static final int CircleImageView_text_percent = 3;
  /**
   * The int[] fields are read at run time, but the index constants are compile-time constants
   * copied into each caller. A caller built against old numbering keeps reading the old slot until
   * it is rebuilt.
   */
  public static final int[] CropImageView = { 2130771980, 2130771981, 2130771982 };
  public static final int CropImageView_highlightColor = 0;
  public static final int CropImageView_showHandles = 2;
  public static final int CropImageView_showThirds = 1;
  public static final int[] FilterItemView = { 2130771983, 2130771984 };
  public static final int FilterItemView_degree_count = 0;
  public static final int FilterItemView_is_set_listener_by_self = 1;
  /**
   * One attribute id can sit at a different index in each array. 16842976 is index 0 here
   * (HorizontalListView_android_fadingEdgeLength), index 1 in NumberPicker and index 7 in
   * StickyListHeadersListView, so an index constant is valid only with its own array.
   */
  public static final int[] HorizontalListView = { 16842976, 16843049, 16843685, 2130771985 };
  public static final int HorizontalListView_android_divider = 1;
  public static final int HorizontalListView_android_fadingEdgeLength = 0;
  public static final int HorizontalListView_android_requiresFadingEdge = 2;
  public static final int HorizontalListView_dividerWidth = 3;
  public static final int[] HorizontalPicListView = { 2130771986, 2130771987, 2130771988 };
  public static final int HorizontalPicListView_is_adapter_set_by_self = 0;
  public static final int HorizontalPicListView_is_click_listener_set_by_self = 1;
  public static final int HorizontalPicListView_is_long_click_listener_set_by_self = 2;
  /**
   * NumberPicker has 11 entries and indices 0 to 10. NumberPicker_android_orientation (0) reads
   * the first entry, 16842948, and NumberPicker_selectionDividersDistance (10) reads the last,
   * 2130771993.
   */
  public static final int[] NumberPicker = { 16842948, 16842976, 16843039, 16843040, 16843071, 16843072, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993 };
  public static final int NumberPicker_android_fadingEdgeLength = 1;
  public static final int NumberPicker_android_maxHeight = 3;
  public static final int NumberPicker_android_maxWidth = 2;
  public static final int NumberPicker_android_minHeight = 5;
  public static final int NumberPicker_android_minWidth = 4;
  public static final int NumberPicker_android_orientation = 0;
  public static final int NumberPicker_flingable = 7;
  public static final int NumberPicker_selectionDivider = 8;
  public static final int NumberPicker_selectionDividerHeight = 9;
  public static final int NumberPicker_selectionDividersDistance = 10;
  public static final int NumberPicker_solidColor = 6;
  /**
   * PullToRefresh's indices do not follow name order. ptrRefreshableViewBackground (0) reads
   * 2130771994, and ptrDrawableBottom (18) reads the last entry, 2130772012.
   */
  public static final int[] PullToRefresh = { 2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001, 2130772002, 2130772003, 2130772004, 2130772005, 2130772006, 2130772007, 2130772008, 2130772009, 2130772010, 2130772011, 2130772012 };
  public static final int PullToRefresh_ptrAdapterViewBackground = 16;
  public static final int PullToRefresh_ptrAnimationStyle = 12;
  public static final int PullToRefresh_ptrDrawable = 6;
  public static final int PullToRefresh_ptrDrawableBottom = 18;
  public static final int PullToRefresh_ptrDrawableEnd = 8;
  public static final int PullToRefresh_ptrDrawableStart = 7;
  public static final int PullToRefresh_ptrDrawableTop = 17;
  public static final int PullToRefresh_ptrHeaderBackground = 1;
  public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
  public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
  public static final int PullToRefresh_ptrHeaderTextColor = 2;
  public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
  public static final int PullToRefresh_ptrMode = 4;
  public static final int PullToRefresh_ptrOverScroll = 9;
  public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
  public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
  public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
  public static final int PullToRefresh_ptrShowIndicator = 5;
  public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
  /**
   * RoundProgressBar_style is an attribute index (8, the last entry, 2130772021) and has no
   * relation to the R$style class. RoundProgressBar_max (6) likewise indexes 2130772019.
   */
  public static final int[] RoundProgressBar = { 2130772013, 2130772014, 2130772015, 2130772016, 2130772017, 2130772018, 2130772019, 2130772020, 2130772021 };
  public static final int RoundProgressBar_max = 6;
  public static final int RoundProgressBar_roundColor = 0;
  public static final int RoundProgressBar_roundProgressColor = 1;
  public static final int RoundProgressBar_roundTheRestPartColor = 2;
  public static final int RoundProgressBar_roundWidth = 3;
  public static final int RoundProgressBar_style = 8;
  public static final int RoundProgressBar_textColor = 4;
  public static final int RoundProgressBar_textIsDisplayable = 7;
  public static final int RoundProgressBar_textSize = 5;
  /**
   * StickyListHeadersListView has 23 entries. Its last two positions, 21 and 22, hold 2130772022
   * and 2130772023 and are read by hasStickyHeaders and isDrawingListUnderStickyHeader; positions
   * 0 to 20 carry the android_ index constants.
   */
  public static final int[] StickyListHeadersListView = { 16842879, 16842965, 16842966, 16842967, 16842968, 16842969, 16842974, 16842976, 16842987, 16843003, 16843004, 16843006, 16843008, 16843009, 16843049, 16843050, 16843051, 16843302, 16843457, 16843573, 16843685, 2130772022, 2130772023 };
  public static final int StickyListHeadersListView_android_cacheColorHint = 13;
  public static final int StickyListHeadersListView_android_choiceMode = 16;
  public static final int StickyListHeadersListView_android_clipToPadding = 8;
  public static final int StickyListHeadersListView_android_divider = 14;
  public static final int StickyListHeadersListView_android_dividerHeight = 15;
  public static final int StickyListHeadersListView_android_drawSelectorOnTop = 10;
  public static final int StickyListHeadersListView_android_fadingEdgeLength = 7;
  public static final int StickyListHeadersListView_android_fastScrollAlwaysVisible = 19;
  public static final int StickyListHeadersListView_android_fastScrollEnabled = 17;
  public static final int StickyListHeadersListView_android_listSelector = 9;
  public static final int StickyListHeadersListView_android_overScrollMode = 18;
  public static final int StickyListHeadersListView_android_padding = 1;
  public static final int StickyListHeadersListView_android_paddingBottom = 5;
  public static final int StickyListHeadersListView_android_paddingLeft = 2;
  public static final int StickyListHeadersListView_android_paddingRight = 4;
  public static final int StickyListHeadersListView_android_paddingTop = 3;
  public static final int StickyListHeadersListView_android_requiresFadingEdge = 20;
  public static final int StickyListHeadersListView_android_scrollbarStyle = 0;
  public static final int StickyListHeadersListView_android_scrollbars = 6;
  public static final int StickyListHeadersListView_android_scrollingCache = 11;
  public static final int StickyListHeadersListView_android_transcriptMode = 12;
  public static final int StickyListHeadersListView_hasStickyHeaders = 21;
  public static final int StickyListHeadersListView_isDrawingListUnderStickyHeader = 22;
}
