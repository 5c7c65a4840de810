/*
 * Hosts a three-tab popup for sharing condition strategies: a box of strategies received from
 * other users, a form that sends one of the user's own strategies to another user by ID or account
 * number, and a management tab. Requests leave as packets sent through the tab bar controller's
 * userProtocol, and replies come back as byte arrays to the result and set methods, which parse
 * them with PacketBuffer and refresh adapters, combo boxes and fields. Shared state lives in
 * fields: groupMap maps group names to strategy lists, selectedSharedItem and pendingTitle drive
 * saving a received strategy, and selectedStrategy drives sending one. initUI has to run first,
 * because most handlers use widgets that only initView binds. Sending takes two round trips:
 * sendCheckUserId asks the server to resolve the recipient, and resultCheckUserId calls
 * sendStrategy only when the reply message is "91000".
 */
package kr.co.velrorel.conds.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.cond.model.StrategyItem;
import app.cond.util.CondUtil;
import app.cond.util.UserProtocol;
import app.packet3.ConditionSavePacket;
import app.packet3.CustomerInfoPacket;
import app.packet3.GiftSaveListPacket;
import app.packet3.ItemListPacket;
import app.packet3.MessageSendPacket;
import app.packet3.PacketBuffer;
import app.cond.base.core.packet.SharedIdItem;
import app.cond.base.core.packet.SharedIdListPacket;
import app.cond.base.core.packet.SharedIdPacket;
import app.packet3.UserRecord;

import kr.co.velrorel.conds.comp.CustomAlertDialog;
import kr.co.velrorel.conds.comp.DRComboBox;
import kr.co.velrorel.conds.comp.DRStrategyInfoView;

/**
 * btnBack, layout and getCondTabBarController are not declared in this class, so they come from
 * PopupBaseView; btnBack.performClick() is how this view closes itself after a successful save or
 * send.
 */
public class SharedStrategyView extends PopupBaseView {
	/**
	 * Kept so every resource can be looked up by name through getResources().getIdentifier with
	 * this context's package name.
	 */
	Context context;
	
	LinearLayout extraLayout, strategyInfoLayout, blindFlagLayout, usePwLayout, userIdLayout, accountNoLayout;
	RadioButton userIdRadio, accountNoRadio;
	TextView userIdText, dateText, remainCountText, memoText, groupNameView, strategyNameView, emptyView;
	View myView, sharingView;
	EditText userIdEdit, memoEdit, passwordEdit;
	Button acceptButton;
	ListView strategyListView = null;
	DRComboBox groupComboBox, sharedIdComboBox, strategyComboBox;
	DRStrategyInfoView strategyInfoView;
	StrategyItem pendingStrategy = null;
 	
	/**
	 * A value of -1 means nothing is selected; showSharedInfo returns at once for a negative
	 * index, and StrategyListAdapter highlights only the row equal to selectedStrategyIndex.
	 */
	int selectedSharedIndex = -1, selectedStrategyIndex = -1;
	/**
	 * Title used when a received strategy is saved into a group; saveSharedStrategy fills it from
	 * selectedSharedItem when empty, and resultSaveSharedStrategy writes it back onto the item
	 * when the save succeeds.
	 */
	String pendingTitle = "";
	StrategyItem selectedStrategy = null;
    CheckBox blindFlagCheck, usePwCheck;
    
    /**
     * Set through resultAddNewGroup; setMyStrategyList checks it together with newGroupName to
     * select the newly created group and save the received strategy into it, then clears it.
     */
    boolean addGroupPending = false;
    String newGroupName = "";
    
    /**
     * Modes for saveSharedStrategy: _TAG_SHARE_DEL sends Flag "0", _TAG_SHARE_SAVE sends Flag "1",
     * and _TAG_SAVE_GROUP_LIST only reopens the group list without sending anything.
     */
    public final int _TAG_SHARE_DEL 			= 0;
    public final int _TAG_SHARE_SAVE 			= 1;
    public final int _TAG_SAVE_GROUP_LIST 		= 2;	
    
    View rootView = null;
    /**
     * Attached to the ID and password edits; it records the focused view so hideKeyboard knows
     * which window token to close.
     */
    View.OnFocusChangeListener focusListener;
    
    View focusedView = null;
	
    /**
     * Maps a group name to an ArrayList<StrategyItem>; values are cast without a check.
     * initGroupComboBox reads the first item of each list and leaves it out of the count when its
     * title is empty.
     */
    Map<String, Object> groupMap = new HashMap<String, Object>();   // 그룹맵
    /**
     * Built by the frequent-ID branch of setSharedIdList as group name to ArrayList<String> of
     * IDs; it stays null until that reply arrives, and checkExistOften reads it.
     */
    Map<String, Object> sharedIdGroupMap = null;   // 아이디 그룹맵
    
    // 그룹명 가지고 있는 ArrayList
  	public  ArrayList<String>  userStrategyGroupIdList 	= new ArrayList<String>();
	/**
	 * Backing list of sharedItemAdapter, passed in by reference, so setSharedList can clear and
	 * refill it and then call notifyDataSetChanged without creating a new adapter.
	 */
	public 	ArrayList<StrategyItem> arrSharedItems 		= new ArrayList<StrategyItem>();   
	/**
	 * Titled strategies of the group picked in groupComboBox; its indexes match the rows of
	 * strategyAdapter and the positions passed to showSharedMemo, and strategyComboBox keys are
	 * looked up in it by strSeq.
	 */
	public 	ArrayList<StrategyItem> strategyAllList 	= new ArrayList<StrategyItem>();
	/**
	 * Send history from the server; addSharingId keeps it at ten entries or fewer by dropping
	 * index 0 before adding a new target.
	 */
	public 	ArrayList<String> sharedIdList 				= new ArrayList<String>();
	/**
	 * Recipients entered during this session and shown by SharedIdAdapter; addSharingId returns
	 * early for an ID already in this list, and delSharedId removes by position.
	 */
	public 	ArrayList<String> addIdList 				= new ArrayList<String>(); 	// 추가 아이디 리스트(중복 최소화)
	/**
	 * Received strategy the user is acting on; while it is non-null, a group picked in
	 * groupComboBox becomes the save target for it rather than the source of strategies to send.
	 */
	StrategyItem selectedSharedItem						= null;
	ListView sharedListView 							= null;
	SharedItemAdapter sharedItemAdapter;
	SharedIdAdapter sharedIdAdapter;
	StrategyListAdapter strategyAdapter;
	
	public ArrayList<String> mArrSendStrategy = new ArrayList<String>();
	
	String selectedGroup;
	LinearLayout tab_layout;
	
	TextView tv_title;
	Button tab_my, tab_share, tab_mng;
	
	
	/**
	 * Only inflates strategy_shared_view, whose root must be a LinearLayout for the cast, and adds
	 * it to the given group with MATCH_PARENT RelativeLayout params; no child widget is bound
	 * until initUI calls initView.
	 */
	public SharedStrategyView(Context context, ViewGroup _viewGroup) {
		super(context);
		this.context = context;
		this.layout  = _viewGroup;
		
		int layoutID = context.getResources().getIdentifier("strategy_shared_view", "layout",
				getContext().getPackageName());
		rootView = (LinearLayout) LayoutInflater.from(context).inflate(layoutID, null);
		_viewGroup.addView(rootView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
	}
	/**
	 * Returns true to reject the name: after showing an alert when the name is empty, or when the
	 * trimmed name equals a key of groupMap; the caller then shows the duplicate toast and creates
	 * nothing.
	 */
	private boolean isGroupNameTaken(String groupName) {
        if (groupName.equals("")) {
            CustomAlertDialog dlg = new CustomAlertDialog(CondUtil.getActivity());
            dlg.setTitle("알림");
            dlg.setMessage("그룹명을 입력하여 주십시오.");
            dlg.setOkButton("확인", null);
            dlg.show();
            return true;
        }
        groupName = groupName.trim();
			if (groupMap != null) {
				if (groupMap == null)
					return false;
				// Exact, case-sensitive match over the group keys; with groups "A" and "B", an
				// input of "B " is trimmed to "B" and returns true.
				for (String key : groupMap.keySet()) { 				// 중복 검사 로직 실행
					if (key.equals(groupName)) {
						return true;
					}
				}
			}
 
		return false;
	}

	/**
	 * Creates the adapter only once and binds it to sharedListView, so initView must have found
	 * lv_shared before this runs; later refreshes go through notifyDataSetChanged.
	 */
	private void initSharedItemAdapter() {
		if (sharedItemAdapter == null) {
			sharedItemAdapter = new SharedItemAdapter(context, arrSharedItems);
			sharedListView.setAdapter(sharedItemAdapter);
		}
	}

	/**
	 * Every widget is found by resource name, so a renamed id in strategy_shared_view gives 0 and
	 * a null view. Listeners may refer to widgets bound further down, such as emptyView or
	 * passwordEdit, because they only run after this method has finished.
	 */
	private void initView() {
		int id = -1;

		id = context.getResources().getIdentifier("title_back", "id",
				context.getPackageName());
		btnBack =  (Button) rootView.findViewById(id);

 		id = context.getResources().getIdentifier("linear_back", "id",
				context.getPackageName());
		((LinearLayout) rootView.findViewById(id))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Makes the whole back area act like the back button, closing the popup in
						// the same way.
						btnBack.performClick();
					}

				});		
		
		id = context.getResources().getIdentifier("myview", "id",
				context.getPackageName());
		myView = rootView.findViewById(id);

		id = context.getResources().getIdentifier("sharingview", "id",
				context.getPackageName());
		sharingView = rootView.findViewById(id);

		id = context.getResources().getIdentifier("ll_SharedTab", "id",
				context.getPackageName());
		tab_layout = ((LinearLayout) rootView.findViewById(id));
		// Tab strip height is set through CondUtil.setLayout_UI with 55, the same helper's scaling
		// as the other sized elements.
		CondUtil.setLayout_UI(tab_layout, ViewGroup.LayoutParams.MATCH_PARENT, 55);
 
		//탭
		id = context.getResources().getIdentifier("tab_my", "id",
				context.getPackageName());
		tab_my = (Button)rootView.findViewById(id);
		CondUtil.setTextSize(tab_my,17);
		tab_my.setTypeface(CondUtil.typefaceBold);
		tab_my.setSelected(true);

		id = context.getResources().getIdentifier("tab_share", "id",
				context.getPackageName());
		tab_share = (Button) rootView.findViewById(id);
		CondUtil.setTextSize(tab_share,17);
		tab_share.setTypeface(CondUtil.typefaceBold);
		id = context.getResources().getIdentifier("tab_mng", "id",
				context.getPackageName());
		tab_mng = (Button) rootView.findViewById(id);

		// 키보드 이벤트
		setHideKeyboard((ViewGroup) rootView);
		
		id = context.getResources().getIdentifier("rl_title_bar", "id",
				context.getPackageName());

		RelativeLayout rl_title_bar = (RelativeLayout) rootView.findViewById(id);
				
		// Title bar height comes from CondUtil.calcFloatResize(63, 0, 0) and replaces the height
		// given in the layout file.
		LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)CondUtil.calcFloatResize(63, 0, 0));
		
		rl_title_bar.setLayoutParams(pp);
		
		// topcolor holds red, green, blue and then alpha, and bottomcolor holds red, green and
		// blue; the CondUtil.isTX branch swaps both before they become the tab text colors.
		int topcolor[]={255, 255, 255, 179};
		int bottomcolor[] ={255, 255, 255};
		if (CondUtil.isTX) {
			id = context.getResources().getIdentifier("title_back", "id",
					context.getPackageName());
		((Button) rootView.findViewById(id))
					.setBackgroundResource(context.getResources()
							.getIdentifier("topbar_w_btn_close_n_namuh",
			"drawable", context.getPackageName()));

			rl_title_bar.setBackgroundColor(Color.rgb(241, 241, 241));

			tab_layout.setBackgroundColor(Color.rgb(241, 241, 241));

	
			id = context.getResources().getIdentifier("tv_title", "id",
					context.getPackageName());
			tv_title = (TextView) rootView.findViewById(id);
			tv_title.setTextColor(Color.rgb(0, 0, 0));
		
			tab_my.setBackgroundResource(context.getResources()
					.getIdentifier("btn_shared_tab_namuh", "drawable", context.getPackageName()));
			tab_share.setBackgroundResource(context.getResources()
					.getIdentifier("btn_shared_tab_namuh", "drawable", context.getPackageName()));
			
			topcolor=(new int[] { 102, 102, 102, 179 });
			bottomcolor=(new int[] { 0, 0, 0 });
		}

		// Alpha is index 3, so the default unselected color is argb(179, 255, 255, 255) and the
		// selected one is rgb(255, 255, 255); when CondUtil.isTX is set they become argb(179, 102,
		// 102, 102) and black.
		final int unselectedTextColor = Color.argb(topcolor[3], topcolor[0], topcolor[1], topcolor[2]);
		final int selectedTextColor = Color.rgb(bottomcolor[0], bottomcolor[1], bottomcolor[2]);
		
        tab_my.setSelected(true);
		tab_my.setTextColor(selectedTextColor);
		// Shows the received box and hides the send form; clearing selectedSharedItem switches
		// groupComboBox back to send mode, and the empty label is shown instead of the list when
		// arrSharedItems has no entries.
		tab_my.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tab_my.setSelected(true);
				tab_share.setSelected(false);
				tab_mng.setSelected(false);
				myView.setVisibility(View.VISIBLE);
				sharingView.setVisibility(View.GONE);
				tab_my.setTextColor(selectedTextColor);
				tab_share.setTextColor(unselectedTextColor);
				tab_mng.setTypeface(CondUtil.typeface);
				selectedSharedItem = null;
				
				if (arrSharedItems != null && arrSharedItems.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    sharedListView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    sharedListView.setVisibility(View.GONE);
                }
			}
		});

        tab_share.setSelected(false);
        tab_share.setTextColor(unselectedTextColor);
		// Shows the send form and clears selectedSharedItem, so a group picked next loads
		// strategies to send instead of saving a received one.
		tab_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tab_my.setSelected(false);
				tab_share.setSelected(true);
				tab_mng.setSelected(false);
				myView.setVisibility(View.GONE);                
				sharingView.setVisibility(View.VISIBLE);
				tab_my.setTextColor(unselectedTextColor);
				tab_share.setTextColor(selectedTextColor);
				tab_mng.setTypeface(CondUtil.typeface);
				selectedSharedItem = null;
			}
		});
        // Hides both the received box and the send form and marks this tab selected through its
        // typeface; no panel of its own is shown here.
        tab_mng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab_my.setSelected(false);
                tab_share.setSelected(false);
                tab_mng.setSelected(true);
                
                myView.setVisibility(View.GONE);
                sharingView.setVisibility(View.GONE);
                
                tab_my.setTypeface(CondUtil.typeface);
                tab_share.setTypeface(CondUtil.typeface);
                tab_mng.setTypeface(CondUtil.typefaceBold);
                selectedSharedItem = null;
            }
        });
		// 목록
        id = context.getResources().getIdentifier("lv_shared", "id", context.getPackageName());
        sharedListView = (ListView) rootView.findViewById(id);
        
        initSharedItemAdapter();
        // Wraps addIdList by reference, so the add and delete methods change the list directly and
        // then call notifyDataSetChanged.
        sharedIdAdapter = new SharedIdAdapter(context, addIdList, this);
		
		id = context.getResources().getIdentifier("tv_no_given", "id", context.getPackageName());
		emptyView = (TextView) rootView.findViewById(id);

		id = context.getResources().getIdentifier("cmb_group", "id", context.getPackageName());
		groupComboBox = (DRComboBox) rootView.findViewById(id);
        groupComboBox.setBottomViewTitle("그룹");
        groupComboBox.setBottomViewBottomBtnTitle("신규 그룹 만들기");
        groupComboBox.setComboPopupType(DRComboBox.PopupType.BOTTOMDIALOG_POPUP);
        groupComboBox.setComboType(0);
        groupComboBox.setComboTextSize(16f);
        
        // Handles the combo's bottom button for a new group; a name that isGroupNameTaken rejects
        // stops here, otherwise it is remembered in newGroupName and passed to addGroup with the
        // "B|SEP|" prefix.
        groupComboBox.setOpenPrevViewListener(new DRComboBox.PrevViewListener() {
            
            @Override
            public void OpenPrevView(Object sender) {
            }
            
            @Override
            public void OpenAddNewGroupOrStrategy(String groupName) {
                if (isGroupNameTaken(groupName)) {
                    Toast.makeText(context, "중복된 그룹명이 존재합니다.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Read again by setMyStrategyList after the group list reloads, so the new group
                // can be selected and the pending received strategy saved into it.
                newGroupName = groupName;
                getCondTabBarController().addGroup("B|SEP|" + groupName);
            }
        });
        
        id = context.getResources().getIdentifier("strategyComboBox", "id", context.getPackageName());
        strategyComboBox = (DRComboBox) rootView.findViewById(id);
        strategyComboBox.setComboType(1);
        strategyComboBox.setBottomViewTitle("전략");
        // Going back from the strategy list reopens the group list, so the two combos act as a
        // two-level picker.
        strategyComboBox.setOpenPrevViewListener(new DRComboBox.PrevViewListener() {
            
            @Override
            public void OpenPrevView(Object sender) {
                if (groupComboBox != null)
                    groupComboBox.toggleComboList(0);
            }
            
            @Override
            public void OpenAddNewGroupOrStrategy(String groupName) {
            }
        });
        
        id = context.getResources().getIdentifier("llStrategyInfo", "id", context.getPackageName());
        strategyInfoLayout = (LinearLayout) rootView.findViewById(id);
        
        id = context.getResources().getIdentifier("strategyInfoView", "id", context.getPackageName());
        strategyInfoView = (DRStrategyInfoView) rootView.findViewById(id);
        // Hidden until a strategy is chosen; the strategyComboBox listener in updateStrategyList
        // fills it and makes it visible.
        strategyInfoView.setSettingButtonVisibility(View.GONE);
        strategyInfoView.setInfoViewType(DRStrategyInfoView.TitleMode.HIDDEN_TITLE);
        strategyInfoView.setVisibility(View.GONE);
        
        id = context.getResources().getIdentifier("tvGroupNameTouchArea", "id", context.getPackageName());
        groupNameView = (TextView) rootView.findViewById(id);
        // The text view only forwards taps, so the wider touch area opens the group combo in the
        // same way as the combo itself.
        groupNameView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                groupComboBox.performClick();
            }
        });
        id = context.getResources().getIdentifier("tvStrategyNameTouchArea", "id", context.getPackageName());
        strategyNameView = (TextView) rootView.findViewById(id);
        strategyNameView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
               strategyComboBox.performClick();
            }
        });

        // 블라인드 전략 checkBox
        id = context.getResources().getIdentifier("chk_blind_flag", "id", context.getPackageName());
        blindFlagCheck = (CheckBox) rootView.findViewById(id);
        
        // 블라인드 전략 touch event 체크박스 클릭으로 변경
        id = context.getResources().getIdentifier("ll_blind_flag", "id", context.getPackageName());
        blindFlagLayout = (LinearLayout) rootView.findViewById(id);
        blindFlagLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	blindFlagCheck.performClick();
            }
        });
        
        // userid radio 버튼 이벤트
        
        View.OnClickListener radioListenerUID = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The two radio buttons are checked and cleared by hand here; ID mode switches the
                // recipient field to plain text input.
                userIdRadio.setChecked(true);
                accountNoRadio.setChecked(false);
                
                userIdEdit.getInputType();
                
                userIdEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        }; 
        
        id = context.getResources().getIdentifier("chk_user_id", "id", context.getPackageName());
        userIdRadio = (RadioButton) rootView.findViewById(id);
        userIdRadio.setOnClickListener(radioListenerUID);
        // ID mode is the default, so sendCheckUserId sends data_gbz1 "1" unless the account radio
        // is chosen.
        userIdRadio.setChecked(true);
        
        id = context.getResources().getIdentifier("ll_user_id", "id", context.getPackageName());
        userIdLayout = (LinearLayout) rootView.findViewById(id);
        userIdLayout.setOnClickListener(radioListenerUID);
        
        View.OnClickListener radioListenerAN = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                userIdRadio.setChecked(false);
                accountNoRadio.setChecked(true);
                
                userIdEdit.getInputType();
                
                // Account mode restricts the recipient field to numbers; sendCheckUserId then
                // sends data_gbz1 "2".
                userIdEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
        }; 
        id = context.getResources().getIdentifier("chk_account_no", "id", context.getPackageName());
        accountNoRadio = (RadioButton) rootView.findViewById(id);
        accountNoRadio.setOnClickListener(radioListenerAN);
        
        id = context.getResources().getIdentifier("ll_account_no", "id", context.getPackageName());
        accountNoLayout = (LinearLayout) rootView.findViewById(id);
        accountNoLayout.setOnClickListener(radioListenerAN);
        
        id = context.getResources().getIdentifier("chk_use_pw", "id", context.getPackageName());
        usePwCheck = (CheckBox) rootView.findViewById(id);
        
        // 비밀번호 사용 여부에 따라 입력창 활성화
        usePwCheck.setOnClickListener( new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The password field is enabled only while the box is checked, and isValidInput
                // then asks for exactly 4 characters; the background drawable changes with the
                // state.
                if(usePwCheck.isChecked()) {
                    passwordEdit.setEnabled(true);
                    passwordEdit.setBackgroundResource(context.getResources().getIdentifier("edit_user_id", "drawable", context.getPackageName()));
                }
                else {
                    passwordEdit.setEnabled(false);
                    passwordEdit.setBackgroundResource(context.getResources().getIdentifier("edit_pw", "drawable", context.getPackageName()));
                }
            }
        });
        
        if(CondUtil.isTX) {
        	int check_id = context.getResources().getIdentifier("checkbox_change2_namuh", "drawable",
                    context.getPackageName());
        	
            blindFlagCheck.setBackgroundResource(check_id);
            usePwCheck.setBackgroundResource(check_id);
            
            int set_radio = context.getResources().getIdentifier("radio_change_namuh", "drawable",
                    context.getPackageName());

        	userIdRadio.setBackgroundResource(set_radio);
        	accountNoRadio.setBackgroundResource(set_radio);
        }
        
        
        // 비밀번호 전략 touch event 체크박스 클릭으로 변경
        id = context.getResources().getIdentifier("ll_use_pw", "id", context.getPackageName());
        usePwLayout = (LinearLayout) rootView.findViewById(id);
        usePwLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	usePwCheck.performClick();
            }
        });

		// 포커스 감지
        focusListener = new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //hasFocus false -> focus lost
                if (!hasFocus) {
                    // Losing focus hides the keyboard through hideKeyboard, which works only while
                    // focusedView is set; gaining focus records the view for that later call.
                    hideKeyboard();
                } else {
                  focusedView = v;
                }
            }
        };
        
        // 입력창 영역
        id = context.getResources().getIdentifier("ed_user_id", "id", context.getPackageName());
        userIdEdit = (EditText) rootView.findViewById(id);
        userIdEdit.setOnFocusChangeListener(focusListener);
        
        id = context.getResources().getIdentifier("ed_pw", "id", context.getPackageName());
        passwordEdit = (EditText) rootView.findViewById(id);
        passwordEdit.setOnFocusChangeListener(focusListener);
        // Starts disabled so it matches usePwCheck, which starts unchecked.
        passwordEdit.setEnabled(false);
        
		
	 
		// 추가버튼
		id = context.getResources().getIdentifier("btn_accept", "id", context.getPackageName());
        acceptButton = (Button) rootView.findViewById(id);
        acceptButton.setBackground(CondUtil.getFillShapeDrawable(CondUtil.DEEPORANGE_DEEPGREEN, 0, true));
        // Stays disabled until a strategy is chosen in strategyComboBox; choosing another group
        // disables it again and restores the same background.
        acceptButton.setEnabled(false);
        CondUtil.setButton_UI(acceptButton, ViewGroup.LayoutParams.MATCH_PARENT, 74, 4);	 
		acceptButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Validation runs here and again inside sendCheckUserId and sendStrategy, so a
				// form changed between the two round trips is checked once more before sending.
				if (!isValidInput()) return;
				String uid = userIdEdit.getText().toString();
				// The raw text is passed on; sendCheckUserId trims it before putting it into the
				// request.
				sendCheckUserId(uid);
			}
		});
		
		
		CondUtil.setGlobalFont((ViewGroup)rootView);
	}
	
	/**
	 * Records the recipient in userIdEdit as a send history entry with Flag "I"; all the filtering
	 * happens in addSharingId.
	 */
	public void addHistoryList() {
	    addSharingId("H", "I");
    }
	
	/**
	 * Both popup inputs lose every space and become upper case, so " ab 1" and "AB1" count as the
	 * same ID or group.
	 */
	public void addOftenList() {
        String userInputID = getCondTabBarController().keyboardPopup.idInput.getText().toString().replace(" ",
                "").toUpperCase();
        String groupName = getCondTabBarController().keyboardPopup.groupInput.getText().toString().replace(
                " ", "").toUpperCase();
        
        if (groupName.equals("")) {
            CustomAlertDialog dlg = new CustomAlertDialog(CondUtil.getActivity());
            dlg.setTitle("알림");
            dlg.setMessage("등록 할 그룹명을 입력하세요.");
            dlg.setOkButton("확인", null);
            dlg.show();
            return;
        }
        
        if (userInputID.equals("")) {
            CustomAlertDialog dlg = new CustomAlertDialog(CondUtil.getActivity());
            dlg.setTitle("알림");
            dlg.setMessage("등록 할 ID를 입력하세요.");
            dlg.setOkButton("확인", null);
            dlg.show();
            return;
        }
        // checkExistOften returns false when the ID is already in that group, so byPass false
        // leads to the already-registered alert; for example, ID "AB1" already under group "G1" is
        // rejected here.
        boolean byPass = true;
        if (checkExistOften(userInputID, groupName)) {
            byPass = true;
        } else {
            byPass = false;
        }
        if (!byPass) {
            CustomAlertDialog dlg = new CustomAlertDialog(CondUtil.getActivity());
            dlg.setTitle("알림");
            dlg.setMessage("해당 ID는 이미 등록되어 있습니다.");
            dlg.setOkButton("확인", null);
            dlg.show();
            return;
        }
        // Passes only the kind and action; addSharingId reads the popup inputs again itself.
        addSharingId("C", "I");
	}

	
	
	/**
	 * public void addSharingId(String jobFlag, String flag) : 아이디 추가 
	 * @param jobFlag : 추가 될 아이디 기록 구분자.  H = 보내기 History, C = 자주쓰는 아이디
	 * @param flag : 서버 액션 지정. D = 삭제, I = 추가
	 */
	public void addSharingId(String jobFlag, String flag) {
	 
		// 보내기 History 관련 처리
	 	if (jobFlag.equals("H")) {
			// 서버 저장,  개수 조절.
			int size = sharedIdList.size();
			// The target is normalised like the frequent-ID inputs, so " ab c" is sent as "ABC";
			// an empty result returns before any request is built.
			String targetID = userIdEdit.getText().toString().replace(" ", "").toUpperCase();
			
			if (targetID.equals("")) return;
            // An ID added earlier in this session is ignored; one that is already in the server
            // history skips the request and is only added to addIdList below.
            if (addIdList.contains(targetID)) return;
				if (!sharedIdList.contains(targetID)) {
				// Request.
					SharedIdPacket req = new SharedIdPacket();
				// 10개 이상의 데이터는 보관하지 않도록 한다.
				if (size == 10) {
				// Keeps the request at ten IDs or fewer: with 10 in history, index 0 is removed
				// and size drops to 9, so Cnt is "10" and the new target fills the last slot.
				sharedIdList.remove(0);
					size--;
				}				
					// 전송할 데이터 셋팅.
				req.send.Flag = flag;										
					// Cnt counts the kept history plus the new target, so the server gets the
					// whole list rather than a single added ID.
					req.send.Cnt = Integer.toString(size + 1);
				req.send.JobFlag = jobFlag;				
				req.send.UserID = getCondTabBarController().userId;
 
					// Slots before sharedIdList.size() copy the existing history in order and the
					// last slot holds the target; sharedIdList itself is not extended here, and it
					// is filled again when the history list is fetched after resultAddId.
					for (int i = 0; i < size + 1; i++) {
						SharedIdItem item = new SharedIdItem();
						if (i == sharedIdList.size())
						item.TargetID = targetID;
					else
						item.TargetID = sharedIdList.get(i);				 
					req.send.itemList.add(item);
					}
						
					// 전송한다.
					UserProtocol protocol = getCondTabBarController().userProtocol;
					if(protocol != null){
						try{	 
					protocol.requestCondData(CondUtil._TAG_CONDITION_SHARED_ID_ADD, req.getPacketData());
					}catch(Exception e){}
					}						 
				}
		
			// Add Id 리스트에 추가
			addIdList.add(targetID);
	  
			// 아이디 리스트 업데이트
			sharedIdAdapter.notifyDataSetChanged();			    
	}
	else if (jobFlag.equals("C")) {
		 
	 	// The frequent-ID path sends one item with Cnt "1"; for an add it takes the popup's
	 	// normalised ID and group.
	 	String userInputID = getCondTabBarController().keyboardPopup.idInput.getText().toString().replace(
		" ", "").toUpperCase();
		String groupName = getCondTabBarController().keyboardPopup.groupInput.getText().toString().replace(
		" ", "").toUpperCase();		
	 	SharedIdPacket req = new SharedIdPacket();
	 	
		 	// 전송할 데이터 셋팅.
		req.send.Flag = flag;										
		req.send.Cnt = Integer.toString(1);
		req.send.JobFlag = jobFlag;				
		req.send.UserID = getCondTabBarController().userId;
		
		// For a delete, the ID and group come from pendingNodeName and pendingGroupName, which
		// delOftenList sets just before each call.
		if (flag.equals("D")) userInputID = pendingNodeName;
		SharedIdItem item = new SharedIdItem();
		item.TargetID = userInputID;
		req.send.itemList.add(item);
		
		if (flag.equals("D")) groupName = pendingGroupName;
		req.send.GroupNM = groupName;
		// AfterGroupNM is always sent empty from this method.
		req.send.AfterGroupNM = "";
		// 전송한다.
		UserProtocol protocol = getCondTabBarController().userProtocol;
		if(protocol != null){
	 	try{	 
			protocol.requestCondData(CondUtil._TAG_CONDITION_SHARED_ID_ADD, req.getPacketData());
		}catch(Exception e){}
			} 
	 	 
	}
 	}
	 
	/**
	 * Goes through the tab's click handler, so the panels, colors and selectedSharedItem change
	 * exactly as on a user tap.
	 */
	public void changeSharedTab() {
		// "공유함" 탭 발동
		tab_share.performClick();
	}

	/**
	 * Returns false when id is already listed under group, and true when it is not, when the group
	 * is unknown, or when no groups are loaded. It needs sharedIdGroupMap to hold every name in
	 * userStrategyGroupIdList, as setSharedIdList builds them.
	 */
	public boolean checkExistOften(String id, String group) {
		 
		ArrayList<String>  groupIdList = userStrategyGroupIdList;
		if (groupIdList.size()>0) { 		
			for(int i=0; i<groupIdList.size(); i++) { 
				
				String groupKey = groupIdList.get(i);
				if (groupKey.equals(group)){
				// The list is cast to ArrayList<String> unchecked; a group name found in the list
				// but missing from the map makes itemList null.
				ArrayList<String>  itemList = (ArrayList<String>) sharedIdGroupMap.get(groupKey);
								 
 					for (int k = 0; k < itemList.size(); k++) {
 						if(itemList.get(k).equals(id)) {  
							return false;
						} 
				}					
					}  
			}
		} 
		
		return true;
	}
	
	/**
	 * Same convention as checkExistOften: false means a strategy titled exactly title already
	 * exists in group. Groups come from the controller's order list and their items from groupMap.
	 */
	public boolean checkExistStrategy(String title, String group) {
		  
		ArrayList<String>  groupList = getCondTabBarController().userStrategyGroupOrderList;
		if (groupList.size()>0) { 		
			for(int i=0; i<groupList.size(); i++) {
				String groupKey = groupList.get(i);
				if (groupKey.equals(group)){				
					ArrayList<StrategyItem> itemList = (ArrayList<StrategyItem>) groupMap.get(groupKey);
					 
					for (int k = 0; k < itemList.size(); k++) {
 						if(itemList.get(k).strTitle.equals(title)) {  
							return false;
						} 
					}
					}  
			}
		}

		return true;
	}

	/**
	 * Only empties mArrSendStrategy.
	 */
	public void closeResultPopup() {
		mArrSendStrategy.clear();
	}
	
	/**
	 * Handoff fields for addSharingId("C", "D"), which has no parameters for the ID or group to
	 * delete.
	 */
	String pendingNodeName;
	String pendingGroupName;
	/**
	 * Sends one delete request for each checked entry whose key is 10000 or more, removing that
	 * entry from checkedOftenList; entries with smaller keys are left in the map untouched.
	 */
	public void delOftenList() {
	     if (getCondTabBarController().checkedOftenList == null)
             return;
        if (getCondTabBarController().checkedOftenList.size() >= 1) { //최소 1개 이상 체크된 경우 처리
            
            // Removing through the iterator lets entries leave the map during the loop without a
            // ConcurrentModificationException.
            Iterator<Integer> iter = getCondTabBarController().checkedOftenList.keySet().iterator();
            while (iter.hasNext()) {
                Integer pos = iter.next();
                if (pos.intValue() < 10000)
                    continue;
                String nodeName = getCondTabBarController().checkedOftenList.get(pos).getNodeName();
                String groupName = getCondTabBarController().checkedOftenList.get(pos).getGroupNM();
                pendingNodeName = nodeName;
                pendingGroupName = groupName;
                // The pending fields must be set before this call because addSharingId reads them
                // when building the delete item.
                addSharingId("C", "D");
                
                iter.remove();
            }
        }
	}

	/**
	 * Removes by position, so the index must match the row SharedIdAdapter showed; that adapter
	 * passes its own position here.
	 */
	public void delSharedId(int index) { 
		addIdList.remove(index);
	    sharedIdAdapter.notifyDataSetChanged();
	}

	/**
	 * Asks for confirmation first; on Yes the item at index becomes selectedSharedItem and
	 * saveSharedStrategy sends Flag "0" for it.
	 */
	public void delSharedStrategy(final int index) {
		CustomAlertDialog dlg = new CustomAlertDialog(CondUtil.getActivity());
		dlg.setTitle("알림");
		dlg.setMessage("전략을 삭제 하시겠습니까?");
		dlg.setNoButton("아니오", null);
		dlg.setYesButton("예", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// index was captured when the dialog was built, so this assumes arrSharedItems did
				// not shrink while the dialog was open.
				StrategyItem item = arrSharedItems.get(index);
				selectedSharedItem = item;
				saveSharedStrategy(_TAG_SHARE_DEL);
				dialog.dismiss();
			}
		});
		dlg.show();
	}
 
	
	/**
	 * Works only while focusedView is set and resets it afterwards, so repeated calls after the
	 * first do nothing.
	 */
	public void hideKeyboard() {
	    if (focusedView != null) {
	      InputMethodManager imm = (InputMethodManager) CondUtil.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	      imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
	      focusedView.clearFocus();
	      focusedView = null;
	    }
	  }

	//특정 그룹 선택시 전략선택
	public void initGroupComboBox() {

        // Builds the group combo: keys are group names and labels are "name (count)". A group
        // whose first item has an empty title counts one less, so a group holding only that item
        // shows "A (0)" and one with 3 titled items shows "A (3)".
        if (groupComboBox == null) return;
        
        Object[] targetGroupMapKeys = null;
        String[] groupKeys = null;
        
	            // Arrays.copyOf into String[] needs every key of groupMap to be a String.
	            targetGroupMapKeys = groupMap.keySet().toArray();
	            groupKeys = Arrays.copyOf(targetGroupMapKeys, targetGroupMapKeys.length, String[].class);

        int listCount  = groupKeys.length;
        String[] g_value_arr = new String[listCount];
        String[] g_key_arr   = new String[groupKeys.length];
        ArrayList<StrategyItem> strategyList;
        
        // With an order list from the controller, its order is used; otherwise the keys come in
        // HashMap order. Arrays are sized by groupMap's key count, so the order list must not hold
        // more entries than groupMap, and every group list must have at least one item for get(0).
        ArrayList<String>  groupList = getCondTabBarController().userStrategyGroupOrderList;
        if (groupList.size()>0) {
			for(int i=0; i<groupList.size(); i++) {
				String groupKey = groupList.get(i);
				strategyList = (ArrayList<StrategyItem>) groupMap.get(groupKey);
                // Groups with no strategies are expected to carry one item with an empty title;
                // its removal from the count is below.
                StrategyItem tempItem = strategyList.get(0);
                int  sizeItem = strategyList.size();
                // 전략없는 그룹의 빈 항목은 개수에서 제외
                if(tempItem.strTitle == null || tempItem.strTitle.length() < 1) {
                    sizeItem--;
                }
	
                g_key_arr[i] = groupKey;
                g_value_arr[i] = groupKey + " (" + sizeItem + ")";
	        }
	    } else {
			for(int j=0; j < groupKeys.length; j++) {
				String groupKey = groupKeys[j];
				strategyList = (ArrayList<StrategyItem>) groupMap.get(groupKey);
	            StrategyItem tempItem = strategyList.get(0);
	
                int  sizeItem = strategyList.size();
                if(tempItem.strTitle == null || tempItem.strTitle.length() < 1) {
                    sizeItem--;
	            }
                g_key_arr[j] = groupKey;
                g_value_arr[j] = groupKey + " (" + sizeItem + ")";
	        }
	}

	        // 데이터가 있을 경우만 콤보박스에 반영하여 표시한다.
	        if (listCount > 0) {
	            // Keys and labels are applied only when there is at least one group; otherwise the
	            // combo keeps whatever it showed before.
	            groupComboBox.setComboTextSize(16.5f);
	            groupComboBox.setKeys(g_key_arr, g_value_arr);
	            groupComboBox.setComboTextPadding((int)CondUtil.getPixel(4), 0,0,0);
	            
	            // The combo starts with placeholder text, so no group looks selected until the
	            // user picks one.
	            groupComboBox.setText("선택된 전략이 없습니다.");
	            groupComboBox.setVisibility(View.VISIBLE);
	        }
        
        // The listener has two modes chosen by selectedSharedItem: when it is null the chosen
        // group feeds the send form, and when it is set the chosen group is where the received
        // strategy will be saved.
        groupComboBox.setOnChangeValueListener(new DRComboBox.ValueChangeListener() {
            
            @Override
            public void comboBoxValueChanged(String key, String value, Object sender) {
                // 받은 전략이 선택되지 않은 경우 공유할 전략 목록 설정
                if (selectedSharedItem == null) {
                    // Send mode: loads the group's strategies, clears any earlier choice and opens
                    // the strategy list, or shows a toast and hides the info view when the group
                    // has none.
                    groupNameView.setText(key);
                    updateStrategyList(key);
                    selectedGroup = key;
                    selectedStrategy = null;
                    selectedStrategyIndex = -1;
                    if (strategyAllList.size() > 0) {
                        strategyComboBox.toggleComboList(0);
                    } else {
                        Toast.makeText(getContext(), "전략이 없습니다.", Toast.LENGTH_SHORT).show();
                        strategyInfoView.setVisibility(View.GONE);
                    }
                    acceptButton.setBackground(CondUtil.getFillShapeDrawable(CondUtil.DEEPORANGE_DEEPGREEN, 0, true));
                    acceptButton.setEnabled(false);
                }
                else {
                    // Save mode: the item's own title is tried first, and saveSharedStrategy opens
                    // the duplicate popup when that title already exists in the chosen group.
                    pendingTitle = selectedSharedItem.strTitle;
                    saveSharedStrategy(_TAG_SHARE_SAVE);
                }
            }
        });
	}

	/**
	 * Flattens every group's titled items into one new list for strategyAdapter; titles must be
	 * non-null here. The adapter is created on the first call, and updateStrategyList depends on
	 * it existing because it writes strategyAdapter.items.
	 */
	public void initStrategyList() { 
		Object[] targetGroupMapKeys = null;
		String[] groupKeys = null;

		targetGroupMapKeys = groupMap.keySet().toArray();
		groupKeys = Arrays.copyOf(targetGroupMapKeys, targetGroupMapKeys.length, String[].class);

		ArrayList<StrategyItem> strategyList;

		ArrayList<StrategyItem> allItems = new ArrayList<StrategyItem>();
		for(int i=0; i< groupKeys.length; i++) {
			String groupKey = groupKeys[i];
			strategyList = (ArrayList<StrategyItem>) groupMap.get(groupKey);

			for(int j=0; j < strategyList.size(); j++) {
				StrategyItem item = strategyList.get(j);
				// 전략이름이 있는 경우만 추가해서 담는다.
				if (!item.strTitle.equals(""))
					allItems.add(item);
			}
		}
		// strategyListView is only set to null in this file, so the adapter mainly holds the list
		// that updateStrategyList replaces.
		if (strategyAdapter == null) {
			strategyAdapter = new StrategyListAdapter(context, allItems);
			// strategy_shared_view has no list of its own strategies (strategyComboBox shows them)
			if (strategyListView != null)
				strategyListView.setAdapter(strategyAdapter);
		}
		else {
			strategyAdapter.items = allItems;
			strategyAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Without a user ID, strategies come from local storage; otherwise the own and received lists
	 * and the send history (JobFlag "H") are requested from the server. initView runs last in both
	 * cases.
	 */
	public void initUI() {
	    
	    // 내전략 또는 공유된전략을  init하기 전에 데이터를 조회한다!
	    if (getCondTabBarController().userId == null) {
	        loadUserStrategyStorage();											// 내전략을 local stroage에서 load
			} else {
		    // 서버 조회
		    requestSharedList();
			
				if (getCondTabBarController().userStrategyGroupOrderList.size()>0) {
			    String groupName = getCondTabBarController().userStrategyGroupOrderList.get(0);
				}
 
			// JobFlag "H" asks for the send history, which setSharedIdList parses while
			// keyboardPopup is null.
			saveSharedIdStrategy("H");
	   }

	    // 뷰 초기화
		initView();
	}

	/**
	 * The checks run in order and a later failure overwrites an earlier message, so an empty
	 * recipient together with a blind strategy shows only the blind-strategy alert. Returns true
	 * only when no message is left.
	 */
	public boolean isValidInput() {
	    String errorInput = "";
	    
	    if (selectedStrategy == null) {
	        errorInput = "공유받을 전략을 선택하여 주십시오.";
	    } else {	    
	            if (userIdEdit.getText().toString().equals("")) {
	                errorInput = "사용자 ID 또는 계좌번호를 입력하세요.";
	            }
	            
	            // Strategies whose strBlindFlag is "1" cannot be shared at all, whatever the other
	            // fields hold.
	            if (selectedStrategy.strBlindFlag.equals("1")) {
	                errorInput = "비공개 전략은 공유 할 수 없습니다.";
	            }
	            
	            // Only the length is checked here, so "12ab" passes; the password is checked only
	            // while usePwCheck is checked.
	            if (usePwCheck.isChecked() && passwordEdit.getText().toString().length() != 4) {
	                errorInput = "비밀번호는 숫자 4자리를 입력해야 합니다.";
	            }
	    }
	    
		if (!errorInput.equals("")) {
			CustomAlertDialog dlg = new CustomAlertDialog(CondUtil.getActivity());
			dlg.setTitle("알림");
			dlg.setMessage(errorInput);
			dlg.setOkButton("확인", null);
			dlg.show();
			return false;
		}
		
		return true;
	}

	/**
	 * Replaces groupMap with the stored groups for index 0; combos are built from it only when
	 * initGroupComboBox runs.
	 */
	public void loadUserStrategyStorage() {
		// userStrategyList 조회
		groupMap = CondUtil.loadStrategyGroupList(0); 
	}
	
	// 자주사용아이디 추가 버튼
	public void oftenUsedId() {
		// Opens the controller's frequent-ID menu; its inputs are read back later by addOftenList
		// and addSharingId through keyboardPopup.
		getCondTabBarController().openMenu(CondTabBarView.MENU_STRATEGY_SHARED_OFTEN);
	}

	// 중복 전략 팝업창
	public void openExistPopup () {
		// Needs selectedSharedItem to be set; its title is kept in pendingTitle before the
		// duplicate-title menu opens.
		pendingTitle = selectedSharedItem.strTitle;
	    getCondTabBarController().openMenu(CondTabBarView.MENU_STRATEGY_SHARED_EXIST);
	}
	
	// 비밀번호 팝업창
	public void openPassPopup() {
		// Opened from a received row whose strPassFlag is "1" instead of going straight to the
		// group list.
		getCondTabBarController().openMenu(CondTabBarView.MENU_STRATEGY_SHARED_PASS);
	}
	
	//그룹추가 view 이동
    public void openStrategyGroupView() {
        getCondTabBarController().openMenu(CondTabBarView.MENU_STRATEGY_GROUP);
    }
    
    /**
     * Refreshes both sides: the user's own strategy list for index 0 and the list of received
     * strategies.
     */
    public void requestSharedList() {
		getCondTabBarController().requestMyStrategyList(0);
		getCondTabBarController().requestSharedList();
	}

	
	//리얼 기반 전략 분석 조회
	public void requestStrategyAnal(StrategyItem item) {
	
			// Asks for the analysis of one strategy: a single UserRecord keyed by the item's date,
			// time, sequence and user flag, with PeriodFlag "7"; setStrategyAnal reads the first
			// returned record.
			ItemListPacket req = new ItemListPacket();

		req.send.sMediagb = "M";
		req.send.PeriodFlag = "7";
		req.send.InCnt = Integer.toString(1);

		for (int i=0;i<1; i++) {
			UserRecord rec = new UserRecord();
				rec.UserID = getCondTabBarController().userId;
				rec.InsDate = item.strDate;
					rec.InsTime = item.strTime;
				rec.Seq = item.strSeq;
				rec.SysFlag = item.strUserFlag;   // 공용, 사용자 구분.
 
			req.send.itemList.add(rec);
		}
		
		UserProtocol protocol = getCondTabBarController().userProtocol;
		if(protocol != null){
			try{
				protocol.requestCondData(CondUtil._TAG_CONDITION_ANAL, req.getPacketData());
			}catch(Exception e){}
		}
	}
	
	

	/**
	 * On Result "1" the ID list is fetched again; the kind follows whether keyboardPopup exists,
	 * the same test setSharedIdList uses to decide how to parse the reply.
	 */
	public void resultAddId(byte[] data) {
	
		SharedIdPacket resp = new SharedIdPacket();

		try {
			PacketBuffer pb = new PacketBuffer(data);
			resp.setPacketData(pb);
			String recvResult = resp.recv.Result;

			// Any other result, and any parse failure, leaves the lists as they were without a
			// message.
			if (recvResult.equals("1")) {				
				if (getCondTabBarController().keyboardPopup != null)
					saveSharedIdStrategy("C");     	// 자주쓰는 아이디 리스트 조회
				else
					saveSharedIdStrategy("H");		// 보내기 History 조회
	}
		} catch (Exception e) {
		}
 	}

	/**
	 * Only records the outcome; setMyStrategyList acts on it once the strategy list has been
	 * reloaded.
	 */
	public void resultAddNewGroup(boolean isAdd) {
	    addGroupPending = isAdd;
    }
	/**
	 * With null data, msg stays empty and the reply is treated as a failure with the generic
	 * not-found message. On "91000" the recipient is the typed text in ID mode or the server's
	 * user ID in account mode, and cust_no becomes RecvUserID.
	 */
	public void resultCheckUserId(byte[] data) {
	    
	    CustomerInfoPacket resp = new CustomerInfoPacket();

	    try {

	        String msg = "";
            String cust_no="",uid="";
            if (data != null) {
                
                PacketBuffer pb = new PacketBuffer(data);
                resp.setPacketData(pb);
                msg = resp.recv.messagez5.trim();
                cust_no = resp.recv.cust_noz9.trim();                       // 회원번호
                uid = resp.recv.user_idz8.trim();                    		// 사용자 아이디
            }	 

            // Only failure codes are looked up; a code not in the map, such as "12345", falls back
            // to the generic not-found message.
            Map<String, Object> errorMap = new HashMap<String, Object>();
            errorMap.put("91000", "정상처리");
            errorMap.put("91100", "존재하지 않는 ID입니다.(ID가 없습니다.)");
            errorMap.put("91300", "계좌가 없습니다.");
            errorMap.put("94720", "입력값이 틀릴 경우");    
            errorMap.put("99001", "시스템 오류 \"시스템 장애입니다\"");
                  
            if (msg.equals("91000")) {
                
                String s_user_id = "";
                if(userIdRadio.isChecked()) {
                    s_user_id = userIdEdit.getText().toString().trim();
                }
                else {
                    // In account mode the typed text is a number, so the server's user ID for that
                    // account is sent as RecvUserInfo instead.
                    s_user_id = uid;
                }
                
                sendStrategy(cust_no, s_user_id);
           }
            else {
                CustomAlertDialog dlg = new CustomAlertDialog(CondUtil.getActivity());
                String message = (String) errorMap.get(msg);
                if (message == null || message.equals("")) {
                    message = "사용자를 찾을수 없습니다. 사용자 ID 또는 계좌번호를 다시 확인해주시길 바랍니다.";
                }
                dlg.setTitle("오류");
                dlg.setMessage(message);
                dlg.setOkButton("확인", null);
                dlg.show();

            }
	 
 
	    } catch (Exception e) {
	    }
	
	}

	/**
	 * A reply Flag of "1" counts as a successful save: the item takes pendingTitle, goes to the
	 * controller and the popup closes. Any other reply maps Result to a toast, clears both
	 * selections and reloads the lists.
	 */
	public void resultSaveSharedStrategy(byte[] data) {
		String resultCode = null;

		ConditionSavePacket resp = new ConditionSavePacket();
		
		try {
			PacketBuffer pb = new PacketBuffer(data);
			resp.setPacketData(pb);

			resultCode = resp.recv.Result;
 			String flag = resp.recv.Flag;
			// The early return skips the final reset, so selectedSharedItem stays set on success
			// for the item handed to the controller.
			if (flag.equals("1")) {
				selectedSharedItem.strTitle = pendingTitle;
				getCondTabBarController().setSharedStrategyItem(selectedSharedItem);
				btnBack.performClick();
				return;
			}
		
			Map<String, Object> errorMap;
			errorMap = new HashMap<String, Object>();
			errorMap.put("0", "해당 선물 삭제에 실패하였습니다."); 
			errorMap.put("1", "해당 선물이 삭제되었습니다.");
			errorMap.put("8", "받을 사용자의 선물함이 가득차서 저장할 수 없습니다.");
			errorMap.put("9", "조건명이 중복되었습니다.");

			// Result "9" shows the duplicate-name message, while a code outside the map such as
			// "5" shows the generic failure text.
			String errMsgCode = (String) errorMap.get(resultCode);
			if (errMsgCode == null || errMsgCode.equals("")) {
				errMsgCode = "받은 선물 삭제에 실패하였습니다.";
			}

			Toast.makeText(getContext(), errMsgCode, Toast.LENGTH_SHORT).show();
			selectedStrategy = null;
			selectedSharedItem = null;
			requestSharedList();
		} catch (Exception e) {
		    e.printStackTrace();
		}

		// Runs on every path except the success return, including after an exception, so a failed
		// save never leaves a received item selected.
		selectedSharedItem = null;
	}

	/**
	 * Shows the message for Result, then reloads the lists, refreshes the shared count and closes
	 * the popup, whatever the code was; a parse exception skips all of it.
	 */
	public void resultSendStrategy(byte[] data) {
		MessageSendPacket resp = new MessageSendPacket();
		String errMsgCode = "전략 보내기에 실패하였습니다.";

		try {
			PacketBuffer pb = new PacketBuffer(data);
			resp.setPacketData(pb);

			// "1" is the success text, "0" and "9" are failures, and any other code falls back to
			// errMsgCode.
			String resultCode = resp.recv.Result;
 
			Map<String, Object> errorMap;
			errorMap = new HashMap<String, Object>();
			errorMap.put("0", "전략 보내기에 실패하였습니다.");
			errorMap.put("1", "전략이 해당 ID/계좌번호로 선물되었습니다.");
			errorMap.put("9", "받을 사용자의 선물함이 가득차서 보낼 수 없습니다.");  

			String message = (String) errorMap.get(resultCode);
			 
			if (message == null || message.equals("")) {
				message = errMsgCode;
			}
			Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
			// Reloaded even after a failure, so the own and received lists are fetched again after
			// every send reply.
			requestSharedList();
			
			getCondTabBarController().requestUpdateSharedCount();
			btnBack.performClick();

		} catch (Exception e) {
		}
	}
 
	/**
	 * Result "1" triggers a reload; in every parsed case the received selection and the group
	 * combo key are reset.
	 */
	public void resultSharedList(byte[] data) {
		ConditionSavePacket resp = new ConditionSavePacket();

		try {
			PacketBuffer pb = new PacketBuffer(data);
			resp.setPacketData(pb);

			String flag = resp.recv.Result;
			if (flag.equals("1")) {
				requestSharedList();
			}
			selectedSharedItem = null;
			groupComboBox.setSelectedKey("");
		} catch (Exception e) {
			// 서버 에러
		}
	}

	/**
	 * Despite its name, this sends a fetch: only JobFlag and UserID go out under
	 * _TAG_CONDITION_SHARED_ID, and the reply comes back through setSharedIdList.
	 */
	public void saveSharedIdStrategy(String jobFlag) {
	
		SharedIdListPacket req = new SharedIdListPacket();
		req.send.JobFlag = jobFlag;
  		req.send.UserID = getCondTabBarController().userId;

		UserProtocol protocol = getCondTabBarController().userProtocol;
		if(protocol != null){
			try{
		protocol.requestCondData(CondUtil._TAG_CONDITION_SHARED_ID, req.getPacketData());
		}catch(Exception e){}
		}	
	}
	public void saveSharedStrategy(int index) { 
	    // _TAG_SAVE_GROUP_LIST only opens the group list; the save itself starts when a group is
	    // picked there, through the groupComboBox listener.
	    if (index == _TAG_SAVE_GROUP_LIST) {
	        groupComboBox.toggleComboList(1);
	        return;
	    }
	    
	    // When pendingTitle still holds the "" it was initialised with, the received item's own
	    // title is used.
	    if (pendingTitle == "") {
            pendingTitle = selectedSharedItem.strTitle;
        }
	    
	    String modifiedTitle = pendingTitle;
	    if (pendingTitle.equals(selectedSharedItem.strTitle))
	        modifiedTitle = selectedSharedItem.strTitle;
	    
		// The check runs against the group selected in groupComboBox; a matching title stops the
		// request and opens the duplicate-title menu.
		if (!checkExistStrategy(modifiedTitle, groupComboBox.getSelectedKey())) {
			// 동일한 전략명이 있는 경우 중복 팝업으로
			openExistPopup();
			return;
		}
		ConditionSavePacket req = new ConditionSavePacket();

		req.send.sMediaGb = "M";
 		req.send.UserID = getCondTabBarController().userId;
 		req.send.InsDate = selectedSharedItem.strDate;
		req.send.InsTime = selectedSharedItem.strTime;
		req.send.Seq = selectedSharedItem.strSeq;
		req.send.SysFlag = "U";
        
		req.send.CondNm = modifiedTitle;
		String groupNm = groupComboBox.getSelectedKey();
		// The item's group is changed locally before the server replies, so it already carries the
		// new group when resultSaveSharedStrategy hands it to the controller.
		selectedSharedItem.strGroupName = groupNm;
		req.send.GroupNm = groupNm;
		req.send.CondMemo = selectedSharedItem.strMemo;
		// Flag "0" deletes the received strategy and "1" saves it into the chosen group.
		if (index == _TAG_SHARE_DEL)
		req.send.Flag = "0";
		else
		req.send.Flag = "1";
 		 
		UserProtocol protocol = getCondTabBarController().userProtocol;
		if(protocol != null){
			try{
		protocol.requestCondData(CondUtil._TAG_CONDITION_SHARED_SAVE, req.getPacketData());
			}catch(Exception e){}
		}		
	} 

	public void sendCheckUserId(String s) {
		if (!isValidInput()) return;
		
		CustomerInfoPacket req = new CustomerInfoPacket();

		// data_gbz1 tells the server how to read cust_infoz: "1" for a user ID and "2" for an
		// account number.
		if(userIdRadio.isChecked()) 
			req.send.data_gbz1  = "1";									// 1 : 아이디 , 2 : 계좌번호
		else  if(accountNoRadio.isChecked())
			req.send.data_gbz1  = "2";							 
		// Surrounding spaces are trimmed, but inner spaces are kept in the lookup value.
		req.send.cust_infoz = s.trim();

		UserProtocol protocol = getCondTabBarController().userProtocol;
		if(protocol != null){
			try{
		protocol.requestCondData(CondUtil._TAG_CONDITION_CHECK_USER_ID, req.getPacketData());
			}catch(Exception e){}
		}		
	}
 
	
	
	
	public void sendStrategy(String cust_no, String user_id) {
		
		// 유효성 검사
		if (!isValidInput())  return;
 		
 		
		// Built from selectedStrategy and the current form; the recipient is given twice, as
		// cust_no in RecvUserID and as the user ID from resultCheckUserId in RecvUserInfo.
		MessageSendPacket req = new MessageSendPacket();

				// SendUserID and SendUserNM identify the sender and come from the controller, not
				// from the form.
				req.send.SendUserID = getCondTabBarController().userId;					// 전략 주는 사용자
				req.send.SendUserNM = getCondTabBarController().userName;				// 전략 주는 사용자
				req.send.InsDate = selectedStrategy.strDate;
				req.send.InsTime = selectedStrategy.strTime;
				req.send.Seq = selectedStrategy.strSeq;
				req.send.SysFlag = "U";   												// 공용, 사용자 구분.
				req.send.RecvUserID =  cust_no;										// 전략받을 사용자
				
				// 블라인드 전략 여부
		String strBlindFlag = Integer.toString((blindFlagCheck.isChecked()) ? 1 : 0);
				// Checkbox state becomes "1" or "0", so a checked blind box sends BlindFlag "1".
				req.send.BlindFlag = strBlindFlag;
				
        String strPassFlag = Integer.toString((usePwCheck.isChecked()) ? 1 : 0);
				req.send.PassFlag = strPassFlag;  		// 0 = 미설정, 1 = 설정

		// The password text is sent as typed even when PassFlag is "0".
		String passWord = passwordEdit.getText().toString();
				req.send.PassWord = passWord;							 
				req.send.Memo = selectedStrategy.strMemo;
				req.send.RecvUserGb = "0";
				req.send.RecvUserInfo = user_id;
								
		

		UserProtocol protocol = getCondTabBarController().userProtocol;
		if(protocol != null){
			try{
	 protocol.requestCondData(CondUtil._TAG_CONDITION_SHARED_SEND, req.getPacketData());
			}catch(Exception e){}
		}		

			} 
	
	/**
	 * Walks the whole view tree recursively and adds an ACTION_DOWN listener that hides the
	 * keyboard; returning false lets the touch go on to normal handling. Any touch listener a view
	 * already had is replaced.
	 */
	public void setHideKeyboard(ViewGroup parent) {
	    int count = parent.getChildCount();

		for (int i = 0; i < count; i++) {
			View view = parent.getChildAt(i);

			// ListViews and extraLayout are left out together with all their children; extraLayout
			// is only ever null in this file.
			if (!view.equals(extraLayout) && !(view instanceof ListView) ) {
				if (view instanceof ViewGroup) {
		        	view.setOnTouchListener(new View.OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
        					if (event.getAction() == MotionEvent.ACTION_DOWN) {
		 						hideKeyboard();

							}					
							return false;
						}
					});
					setHideKeyboard((ViewGroup) view);
				} else {
					view.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
  							if (event.getAction() == MotionEvent.ACTION_DOWN) {
 								hideKeyboard();

							}
							return false;
						}

					});
				}
			}

		}
	}

	/**
	 * The data argument is not read; the map comes from the controller and both combos are rebuilt
	 * from it.
	 */
	public void setMyStrategyList(byte[] data) {

	    groupMap = getCondTabBarController().userStrategyGroupMap;
 		initGroupComboBox();
		initStrategyList();
	    
	    // After a new group was created for a received strategy, that group is selected and the
	    // save is sent right away; selectedSharedItem must still be set here.
	    if (addGroupPending && !newGroupName.equals("")) {
	        groupComboBox.setSelectedKey(newGroupName);
	                pendingTitle = selectedSharedItem.strTitle;
	                saveSharedStrategy(_TAG_SHARE_SAVE);
            
	    }
	    addGroupPending = false;
 	}
	
	/**
	 * Switches to the share tab by hand rather than through its click handler, so the tab text
	 * colors and selectedSharedItem stay as they were. The item is kept in pendingStrategy, and
	 * updateStrategyList selects it when its group's list loads.
	 */
	public void setShareStrategy(StrategyItem item){

		
		tab_my.setSelected(false);
		tab_share.setSelected(true);
		tab_mng.setSelected(false);
		myView.setVisibility(View.GONE);                
		sharingView.setVisibility(View.VISIBLE);
		if (extraLayout != null)
			extraLayout.setVisibility(View.GONE);
 
		tab_my.setTypeface(CondUtil.typeface);
		tab_share.setTypeface(CondUtil.typefaceBold);
		tab_mng.setTypeface(CondUtil.typeface);
		acceptButton.setText("전략 공유");

		String groupName = item.strGroupName;
		pendingStrategy = item;
	}
	
	/**
	 * The reply is parsed as one of two lists, depending on whether keyboardPopup exists: the send
	 * history without it and the frequent IDs grouped by name with it. resultAddId uses the same
	 * test when it requests the list again.
	 */
	public void setSharedIdList(byte[] data) {
		                                                     // 보내기 History 아이디 리스트
		if (getCondTabBarController().keyboardPopup == null) {
	
		SharedIdListPacket resp = new SharedIdListPacket();
		try {
			PacketBuffer pb = new PacketBuffer(data);
			resp.setPacketData(pb);

			// Cnt sets how many items are read, so itemList must hold at least that many; a
			// non-numeric count throws and leaves the lists unchanged.
			int iSharedIdCount = Integer.parseInt(resp.recv.Cnt); 
			sharedIdList.clear();
   
		 	for (int i = 0; i < iSharedIdCount; i++) {				
				String targetID = resp.recv.itemList.get(i).TargetID;
				sharedIdList.add(targetID); 
			}

			String[] target_id_arr = new String[sharedIdList.size()];
			
			for (int i = 0; i < sharedIdList.size(); i++) {
				target_id_arr[i] = sharedIdList.get(i);							 
			}
			
  			sharedIdComboBox.setKeys(target_id_arr, target_id_arr);
  			
  			sharedIdComboBox.useComboEdit();
  			
  			sharedIdComboBox.notUseList();
  			
  			sharedIdComboBox.tf_editable.setOnFocusChangeListener(focusListener);
		} catch (Exception e) {
		}  	
		} else {
			// 자주쓰이는 아이디 리스트 
			SharedIdListPacket resp2 = new SharedIdListPacket();
			try {
				
			PacketBuffer pb = new PacketBuffer(data);
				resp2.setPacketData(pb);
			int iSharedIdCount = Integer.parseInt(resp2.recv.Cnt);   
			sharedIdGroupMap  = new  HashMap<String, Object>();
			ArrayList<String>  sharedGroupIdList = userStrategyGroupIdList;		
			sharedGroupIdList.clear();
			ArrayList<String>  itemList;
			
			for (int i = 0; i < iSharedIdCount; i++) {				
							
				String targetID = resp2.recv.itemList.get(i).TargetID;
 				String groupName = resp2.recv.itemList.get(i).GroupNM;
  			 
			// Builds the group map: items (A, G1), (B, G2), (C, G1) give G1 → [A, C] and G2 → [B],
			// with group order [G1, G2] by first appearance.
			if (sharedIdGroupMap.containsKey(groupName))
					// 동일한 그룹명을 추린다.
				itemList = (ArrayList<String>) sharedIdGroupMap.get(groupName);
 				else { 
				itemList = new ArrayList<String>(); 
	  				sharedGroupIdList.add(groupName); 
					sharedIdGroupMap.put(groupName, itemList);
				}
 			itemList.add(targetID); 
 			}			
			
		
			
			// The tree view receives the map and the ordered group names that checkExistOften
			// reads later.
			getCondTabBarController().keyboardPopup.treeListView.setData(sharedIdGroupMap, sharedGroupIdList, true);
			} catch (Exception e) {
			}  	  
		}
}
	
	 
	/**
	 * Replaces arrSharedItems with the received list; each record becomes a StrategyItem with an
	 * empty second argument.
	 */
	public void setSharedList(byte[] data) {

		GiftSaveListPacket resp = new GiftSaveListPacket();
		try {
			PacketBuffer pb = new PacketBuffer(data);
			resp.setPacketData(pb);

			// A failure part way through keeps the items parsed so far, because the list was
			// cleared first and the catch does nothing else.
			int iSharedCount = Integer.parseInt(resp.recv.GiftSaveCnt); 
			arrSharedItems.clear(); 
			for (int i = 0; i < iSharedCount; i++) {
				String userId = resp.recv.itemList.get(i).UserID;
				String insDate = resp.recv.itemList.get(i).InsDate;
				String insTime = resp.recv.itemList.get(i).InsTime;
				String seq = resp.recv.itemList.get(i).Seq;
				String title = resp.recv.itemList.get(i).ConditionNM;
				String passFlag = resp.recv.itemList.get(i).PassFlag;
				String pass = resp.recv.itemList.get(i).PassWord;
				String remainCount = resp.recv.itemList.get(i).RemainCnt;
				String memo = resp.recv.itemList.get(i).Memo;
				String blindFlag = resp.recv.itemList.get(i).BlindFlag;
				StrategyItem item = new StrategyItem(title, "", insDate, insTime, seq, memo, passFlag, pass, remainCount, userId, blindFlag);
				arrSharedItems.add(item);
			}

		} catch (Exception e) {}
		 
 		// Runs even after a parse failure, so the list and the empty label always show what
 		// arrSharedItems holds now.
 		sharedItemAdapter.notifyDataSetChanged();  
		
		if (arrSharedItems != null && arrSharedItems.size() > 0) {
            emptyView.setVisibility(View.GONE);
            sharedListView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            sharedListView.setVisibility(View.GONE);
        }
		
	}

	/**
	 * Only the first record is shown: the stock count and condition count go through
	 * CondUtil.format with 0 and 3, while the rate is passed on unformatted.
	 */
	public void setStrategyAnal(byte[] data) {
	
		ItemListPacket resp = new ItemListPacket();
		try {
			PacketBuffer pb = new PacketBuffer(data);
			resp.setPacketData(pb);

			// An OutCnt of 0 leaves the info view as it was, and a non-numeric count is swallowed
			// by the catch.
			int strategyTotalCount = Integer.parseInt(resp.recv.OutCnt);
			
			if (strategyTotalCount > 0) {
				String cnt = resp.recv.itemList.get(0).JongCnt;
				String rate = resp.recv.itemList.get(0).Rate;
				String condCount = resp.recv.itemList.get(0).CondCnt;
				
				cnt = CondUtil.format(cnt, 0, 3);
				condCount = CondUtil.format(condCount, 0, 3);
				
				strategyInfoView.setInfoViewJongCntRate(cnt, resp.recv.itemList.get(0).Rate);
				strategyInfoView.setInfoCondCntValue(condCount);
			}
		}
		catch (Exception e) {
		}
		
    }
	
	/**
	 * Fills the detail fields of the received item at index and makes it selectedSharedItem;
	 * exceptions, such as an index out of range, are caught and ignored.
	 */
	public void showSharedInfo (int index) {
	    
		if (index < 0) return; 
		
		if (arrSharedItems != null) {
		    try {
		        StrategyItem item = arrSharedItems.get(index);
		        selectedSharedItem = item;
		        userIdText.setText(item.strUserId);
		        String date = item.strDate;
		        // Only the first eight characters are used: a date of 8 or more characters is
		        // split 4, 2 and 2 with hyphens between the parts.
		        if (date.length() >= 8) {
		            date = date.substring(0, 4) + "-" + date.substring(4, 6) + "-"
		                    + date.substring(6, 8);
		        }
		        dateText.setText(date);
		        remainCountText.setText("[유효기간 " + item.strRemainCnt + "일]");
		        memoText.setText(item.strMemo);
 
		    } catch (Exception e) {}
		}
	}

	/**
	 * Marks the strategy at index as the one to send and copies its memo into memoEdit when that
	 * field exists; a negative index does nothing.
	 */
	public void showSharedMemo(int index) {
		if (index < 0) return; 
		if (strategyAllList != null ) {
			StrategyItem item = strategyAllList.get(index);
			selectedStrategy = item;
			
			if (memoEdit != null)
				memoEdit.setText(item.strMemo); 
		}
	}
	

	/**
	 * 선택된 그룹에 따른 정보 셋팅.
	 * @param key : 그룹
	 */
	public void updateStrategyList(String key) {
	    
	    // For a named group, the group's titled strategies become strategyAllList and the
	    // adapter's items; the key "전체보기" skips that rebuild.
	    ArrayList<StrategyItem> tempStrUpdateList;
	    ArrayList<StrategyItem> strategyList;
	    StrategyItem item;
	    
		String groupKey = key;
		tempStrUpdateList  = new ArrayList<StrategyItem>();
          
        if (!groupKey.equals("전체보기")) {

            strategyList = (ArrayList<StrategyItem>) groupMap.get(groupKey);
			// A group missing from groupMap returns early, leaving the current list, the info
			// panel and strategyComboBox as they were.
			if (strategyList == null || strategyList.size()<0) 
				return;
                	for(int j=0; j < strategyList.size(); j++) {
                    item = strategyList.get(j);
                    	// 전략이름이 있는 경우만 추가해서 담는다.
                    	if (!item.strTitle.equals(""))
                    		tempStrUpdateList.add(item);
                }
             
  			strategyAllList = null;
 	        strategyAllList = tempStrUpdateList;  
			strategyAdapter.items = tempStrUpdateList; 
			
			// A strategy handed over by setShareStrategy is matched by title and group name,
			// selected and then cleared, so it is applied only once.
			if (pendingStrategy != null) {
				for (int i=0; i<strategyAllList.size(); i++) {
					item = strategyAllList.get(i);
					if (item.strTitle.equals(pendingStrategy.strTitle) && item.strGroupName.equals(pendingStrategy.strGroupName)) {
						selectedStrategyIndex = i;
						showSharedMemo(i);
						if (strategyListView != null)
							strategyListView.setSelection(selectedStrategyIndex);
						pendingStrategy = null;
						break;
					}
				}
			}
			
  		 	strategyAdapter.notifyDataSetChanged();
   			
		}
        // The info panel becomes visible, but its fields are reset only when the list has
        // strategies.
        strategyInfoLayout.setVisibility(View.VISIBLE);
        if (strategyAllList.size()>0) {
            String groupName = strategyAllList.get(0).strGroupName;
            strategyInfoView.setInfoViewTitle(groupName, "선택된 전략이 없습니다.");
            strategyInfoView.setInfoViewJongCntRate("", "");
            strategyInfoView.setInfoCondCntValue("");
            strategyInfoView.setInfoViewMemo("");
            
            String[] tempStrategyValues = new String[tempStrUpdateList.size()];
            String[] tempStrategyKeys = new String[tempStrUpdateList.size()];
            
            
            for (int i = 0; i < strategyAllList.size(); i++) {
                item = strategyAllList.get(i);
                if (item.strTitle != null && item.strTitle.length() > 0) {
                    tempStrategyKeys[i] = item.strSeq;
                    tempStrategyValues[i] = item.strTitle;
                }
            }
            
            // Keys are strSeq and labels are titles, so the change listener maps a choice back to
            // its StrategyItem by sequence.
            strategyComboBox.setKeys(tempStrategyKeys, tempStrategyValues);
            strategyComboBox.setOnChangeValueListener(new DRComboBox.ValueChangeListener() {
                
                @Override
                public void comboBoxValueChanged(String key, String value, Object sender) {
                    if (strategyAllList.size() > 0) {
                        StrategyItem tempRealItem = strategyAllList.get(0);
                        
                        for (int i = 0; i < strategyAllList.size(); i++) {
                            StrategyItem realStrItem = strategyAllList.get(i);
                            
                            // When no item has the chosen sequence, the first strategy of the
                            // group is used instead.
                            if (key.equals(realStrItem.strSeq)) {
                                tempRealItem = realStrItem;
                                break;
                            }
                        }
                        
                        // The chosen strategy becomes the one to send; the info view is filled,
                        // analysis is requested and the accept button is enabled.
                        selectedStrategy = tempRealItem;
                        String groupName = tempRealItem.strGroupName;
                        String strategyName = tempRealItem.strTitle;
                        // The span offset is the group name length plus 2, so "AB > X" gets an
                        // offset of 4.
                        groupComboBox.setTextSpanStyle(groupName + " > " + strategyName, groupName.length()+2);
                        
                        // update right panel
                        strategyInfoView.setInfoViewTitle(groupName, strategyName);
                        requestStrategyAnal(tempRealItem);
                        strategyInfoView.setInfoViewMemo(tempRealItem.strMemo);
                        strategyInfoView.setVisibility(View.VISIBLE);
                        
                        acceptButton.setBackground(CondUtil.getFillShapeDrawable(CondUtil.DEEPORANGE_DEEPGREEN, 0, false));
                        acceptButton.setEnabled(true);
                    }
                    
                }
            });
 
        }
	
	}
	
	// 리스트 행 뷰 홀더
	static class ViewHolder {
		/**
		 * One holder type is shared by all three adapters; each fills only the fields that its own
		 * row layout uses.
		 */
		private TextView indexView, titleView, memoView, etcView;
		private LinearLayout deleteLayout;
		private Button deleteButton;
	}
	
	
	
	
	/**
	 * Rows for received strategies, drawn straight from the list passed in; clear() also empties
	 * that shared list.
	 */
	class SharedItemAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<StrategyItem> items = new ArrayList<StrategyItem>();

		SharedItemAdapter(Context context, ArrayList<StrategyItem> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void clear() {
			items.clear(); 
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			if (view == null) {
				int id = context.getResources().getIdentifier(
						"strategy_shared_item", "layout",
						context.getPackageName());
				view = LayoutInflater.from(context).inflate(id, null);
				// Row height, padding and margins are scaled through the CondUtil pixel helpers
				// instead of taken from the layout file.
				int pd = (int)CondUtil.getPixel_H(31), pr = (int)CondUtil.getPixel_W(24.5f),pb = (int)CondUtil.getPixel_H(27.3f);
				view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)CondUtil.getPixel_H(152.8f)));
				view.setPadding((int)CondUtil.getPixel_W(0), pd, pr, pb);
				
				holder = new ViewHolder();
				holder.indexView = (TextView) view.findViewById(context.getResources().getIdentifier("tv_index", "id", context.getPackageName()));
				CondUtil.setTextSize(holder.indexView,17);
				
				LinearLayout ll_strategy_title = (LinearLayout) view.findViewById(context.getResources().getIdentifier("ll_strategy_title", "id", context.getPackageName()));
				LinearLayout.LayoutParams ll_strategy_title_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)CondUtil.getPixel_H(29));
				ll_strategy_title_params.bottomMargin = (int)CondUtil.getPixel_H(12);
				ll_strategy_title.setLayoutParams(ll_strategy_title_params);
				holder.titleView = (TextView) view.findViewById(context.getResources().getIdentifier("tv_strategy_title", "id", context.getPackageName()));
				CondUtil.setTextSize(holder.titleView,17);
				
				holder.memoView = (TextView) view.findViewById(context.getResources().getIdentifier("tv_strategy_memo", "id", context.getPackageName()));
				CondUtil.setTextSize(holder.memoView,12);
				
				LinearLayout ll_strategy_etc = (LinearLayout) view.findViewById(context.getResources().getIdentifier("ll_strategy_etc", "id", context.getPackageName()));
				LinearLayout.LayoutParams ll_strategy_etc_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				ll_strategy_etc_params.topMargin = (int)CondUtil.getPixel_H(5.5F);
				ll_strategy_etc.setLayoutParams(ll_strategy_etc_params);
				holder.etcView = (TextView) view.findViewById(context.getResources().getIdentifier("tv_strategy_etc", "id", context.getPackageName()));
				CondUtil.setTextSize(holder.etcView,12);
				
				holder.deleteLayout = (LinearLayout) view.findViewById(context.getResources().getIdentifier("ll_del", "id", context.getPackageName()));
				holder.deleteButton = (Button) view.findViewById(context.getResources().getIdentifier("btn_del", "id", context.getPackageName()));
				view.setTag(holder);  
				// selectedSharedIndex is only ever -1 in this file, so this call returns at once.
				showSharedInfo(selectedSharedIndex);
				CondUtil.setGlobalFont((ViewGroup)view);
	        } else {
				// 기존에 이미 선언된 리스트로우에 이벤트 종속
				holder = (ViewHolder) view.getTag();
			} 
			
			String index = String.valueOf(position+1);
			StrategyItem item = items.get(position);
			String title = item.strTitle;
			// A strBlindFlag of "1" adds the private marker to the title shown in the row.
			String bflag = item.strBlindFlag;	// "1": blind
			
			if(bflag != null) {
				if(bflag.equals("1"))
					title += " [비공개]";
		}
			
			String memo ="설명: " + item.strMemo;
			String date = item.strDate;
			String remainCount = item.strRemainCnt+"일"; 
			String uid = item.strUserId;
			// Only an 8-character date is reformatted, as 4/2/2 with slashes; other lengths are
			// shown as received.
			if(date.length()==8) {
				date = date.substring(0, 4) + "/" + date.substring(4,6) + "/" + date.substring(6,8);
			}           
			
			// The second character of the sender ID is replaced with "*": "abcd" becomes "a*cd",
			// "ab" becomes "a*", and a one-character ID is shown unchanged.
			if(item.strUserId.length() >= 2) {
				uid = item.strUserId.substring(0, 1) + "*";
				if(item.strUserId.length() >= 3) {
					uid += item.strUserId.substring(2);
				}
            }
			String etc = "받은날짜: " + date + " | 유효기간: " + remainCount + " | 보낸사람: " + uid;
			
			int color = Color.parseColor("#ffaa1a");
			if (CondUtil.isTX)
				color = Color.parseColor("#00a383");
			
			holder.indexView.setTextColor(color);
 			holder.indexView.setText(index);
			holder.titleView.setText(title);
			holder.memoView.setText(memo);
			holder.etcView.setText(etc);

			// Listeners are created on every bind and hold the current position, so a recycled row
			// always acts on the item it shows now.
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delSharedStrategy(position);
				}
			}; 
			
			// Tapping a row selects that received strategy; a password-protected one opens the
			// password menu, and any other opens the group list, where picking a group saves it.
			View.OnClickListener listener3 = new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					selectedSharedItem = arrSharedItems.get(position);
					if (selectedSharedItem.strPassFlag.equals("1")) {
						openPassPopup();
					}
					else {
						groupComboBox.toggleComboList(1);
					}
					
				}
			};
			
			holder.deleteLayout.setOnClickListener(listener);
			holder.deleteButton.setOnClickListener(listener);
			view.setOnClickListener(listener3);
	 
			return view;
		}
	}

	/**
	 * Rows for the recipient IDs in addIdList; the delete button calls back into the parent view,
	 * which removes the entry and refreshes this adapter.
	 */
	class SharedIdAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<String> ids;
		SharedStrategyView parentView;

		SharedIdAdapter(Context context, ArrayList<String> ids, SharedStrategyView parentView) {
			this.context = context;
			this.ids = ids;
			this.parentView = parentView;
		}

		public void clear() {
			ids.clear(); 
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return ids.size();
		}

		@Override
		public Object getItem(int position) {
			return ids.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			if (view == null) {

				int id = context.getResources().getIdentifier(
						"strategy_shared_id_item", "layout",
						context.getPackageName());
				view = LayoutInflater.from(context).inflate(id, null);

				holder = new ViewHolder();
				holder.titleView = (TextView) view.findViewById(context
						.getResources().getIdentifier("tv_strategy_title", "id",
								context.getPackageName()));
				holder.deleteButton = (Button) view.findViewById(context
						.getResources().getIdentifier("btn_del", "id",
								context.getPackageName()));
				view.setTag(holder);
				CondUtil.setGlobalFont((ViewGroup)view);
			   } else {
				holder = (ViewHolder) view.getTag();
			}

			String title = ids.get(position);
			holder.titleView.setText(title);
			holder.deleteButton.setVisibility(View.VISIBLE);
			// 삭제버튼
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					parentView.delSharedId(position);
	 			}
			});
			return view;
		}
		
	}

	/**
	 * Rows for the user's strategies; the row at selectedStrategyIndex is highlighted, and tapping
	 * any row selects it and redraws.
	 */
	class StrategyListAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<StrategyItem> items = new ArrayList<StrategyItem>();

		StrategyListAdapter(Context context, ArrayList<StrategyItem> item) {
			this.context = context;
			this.items = item;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {

			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void clear() {
			items.clear(); 
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			if (view == null) {
				int id = context.getResources().getIdentifier(
						"strategy_shared_item", "layout",
						context.getPackageName());
				view = LayoutInflater.from(context).inflate(id, null);

				holder = new ViewHolder();
				holder.indexView = (TextView) view.findViewById(context.getResources().getIdentifier("tv_index", "id", context.getPackageName()));
				holder.titleView = (TextView) view.findViewById(context.getResources().getIdentifier("tv_strategy_title", "id", context.getPackageName()));

				view.setTag(holder);
				// This background is set when the row is created, but each bind below sets it
				// again for the current selection.
				view.setBackgroundResource(context.getResources().getIdentifier("cond_select_bg", "drawable", context.getPackageName()));
				// Row touches also hide the keyboard, as with the rest of the screen.
				setHideKeyboard((ViewGroup)view);
				CondUtil.setGlobalFont((ViewGroup)view);
			    } else {
				holder = (ViewHolder) view.getTag();
			}
			if (selectedStrategyIndex == position) {
				view.setBackgroundResource(context.getResources().getIdentifier(
						"cond_select_bg", "drawable", context.getPackageName()));
				holder.indexView.setTextColor(Color.parseColor("#F37274"));
				holder.titleView.setTextColor(Color.parseColor("#F37274"));
			} else {
				view.setBackgroundColor(Color.WHITE); 
				holder.indexView.setTextColor(Color.parseColor("#000000"));
				holder.titleView.setTextColor(Color.parseColor("#000000"));
				
			}
			String index = String.valueOf(position + 1);
			String title = items.get(position).strTitle;
		holder.indexView.setText(index);
			holder.titleView.setText(title);

			View.OnClickListener listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The memo and selection are updated before the redraw, so the tapped row is
					// highlighted right after.
					showSharedMemo(position);
					selectedStrategyIndex = position;
					strategyAdapter.notifyDataSetChanged();
				}
			};
			holder.indexView.setOnClickListener(listener);
			holder.titleView.setOnClickListener(listener);
			view.setOnClickListener(listener);
			

			return view;
		}
		 
 
	}
}
