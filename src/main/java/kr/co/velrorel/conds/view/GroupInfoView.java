/*
 * Shows a centred popup over a dimmed backdrop where the user picks a strategy group, names a
 * strategy, adds a memo and sends the current condition list to be saved, updated or deleted.
 * Group data lives in groupMap, which maps a group name to its list of StrategyItem and comes from
 * local storage or from the tab-bar controller. Choosing a group in the combo box refills
 * strategyAllList and the list adapter, and tapping a row copies that strategy into the edit
 * fields. The save and confirm buttons validate the input, check for duplicates and call
 * saveStrategy, which builds one packet per condition in saveStrategy_TR and hands the request to
 * userProtocol. setMyStrategyList handles the refreshed strategy list afterwards, either closing
 * the popups after a finished save or rebuilding the group state. initUI must run before
 * initMngListView, because it fills groupMap and resolves the views the list needs.
 */
package kr.co.velrorel.conds.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import app.cond.model.CondItem;
import app.cond.model.StrategyItem;
import app.cond.util.CondUtil;
import app.cond.util.UserProtocol;
import app.packet3.CondItemPacket;
import app.packet3.CondRequest;
import kr.co.velrorel.conds.comp.CustomAlertDialog;
import kr.co.velrorel.conds.comp.DRComboBox;

// 그룹관리에서 조건검색식 관리 클래스
public class GroupInfoView extends PopupBaseView  {

	// 주요 컨트롤 멤버변수
	View rootView = null;
	Context context = null;
	Button cancelButton;
	Button saveButton;
	Button deleteModeButton;
	Button confirmButton;

    RelativeLayout titleBarLayout;
    LinearLayout bottomBarLayout;
	LinearLayout mngLayout;

	StrategyListAdapter strategyAdapter;
	// 조건검색식 Item 멤버변수
	ArrayList<Map<Object, Object>> condItemList;

	/**
	 * Sum of three scaled heights, used both as the popup height and to centre the popup
	 * vertically in the constructor.
	 */
	private final int viewHeight = (int) CondUtil.getPixel(237) + (int) CondUtil.getPixel_H(58)
			+ (int) CondUtil.getPixel_H(74);

	// 그룹명 멤버변수
	String selectedGroup;
	/**
	 * Keys are group names and values are cast to ArrayList<StrategyItem> wherever they are read.
	 * The map is replaced by loadUserStrategyStorage, by initUI (which takes the controller's map
	 * reference) and by setMyStrategyList.
	 */
	Map<String, Object> groupMap = new HashMap<String, Object>();

	// ListView 멤버변수
	public ArrayList<StrategyItem> strategyAllList = new ArrayList<StrategyItem>();
	/**
	 * Source of the date, time, sequence and blind flag that saveStrategy_TR reuses for an update
	 * (mode 2). It is set by findDuplicateStrategy on a name match and by showStrategyInfo.
	 */
	StrategyItem selectedStrategy;
	ListView strategyListView;

	DRComboBox groupComboBox;

	TextView titleView;
	EditText groupNameEdit;
	EditText strategyNameEdit;
	LinearLayout groupInfoLayout;
	EditText memoEdit;
	/**
	 * Logic expression for the conditions. setStrLogic normalises it, and saveStrategy_TR turns "
	 * and " into "&" and " or " into "|" before sending it.
	 */
	public String strLogic = null;
	/**
	 * Last edit field that gained focus; hideKeyboard needs its window token and does nothing
	 * while this is null.
	 */
	View focusedView = null;

	View dimBackground;

	/**
	 * Adapter row drawn as selected, or -1 when none is selected.
	 */
	int selectedIndex = -1;
	/**
	 * Strategy picked from the list. The confirm button does nothing while this is null, and
	 * clearData resets it when the group changes.
	 */
	StrategyItem currentStrategy = null;
	/**
	 * Set only in save mode after a request is built. When both savedGroup and savedTitle are
	 * non-null, setMyStrategyList treats the next list as the end of a save and closes the popups.
	 */
	String savedGroup = null;
	String savedTitle = null;

	/**
	 * Strategy passed in through setSaveStrategy. Saving under the same group and title goes
	 * straight to an update without the overwrite prompt, and updateStrategyList selects it
	 * automatically when it appears in the loaded group.
	 */
	StrategyItem editingStrategy = null;
	boolean autoSelect = true;
	/**
	 * Group-add flow: pendingGroupName is stored before addGroup is sent, resultAddNewGroup
	 * records the outcome, and the next setMyStrategyList selects the pending name on success and
	 * then resets this flag.
	 */
	boolean addGroupSucceeded = false;
	String pendingGroupName = "";

	public GroupInfoView(Context c, ViewGroup container) {
		super(c);

		CondUtil.getPixel(340);

		context = c;
		this.layout = container;
		strLogic = "";

		// The screen size sets the full-screen size of the dim backdrop and is the reference for
		// centring the popup.
		Display display = CondUtil.getActivity().getWindowManager().getDefaultDisplay();
		Point screenSize = new Point();
		display.getSize(screenSize);

		dimBackground = new View(c);
		RelativeLayout.LayoutParams dimParams = new RelativeLayout.LayoutParams(screenSize.x,
				screenSize.y);
		dimBackground.setLayoutParams(dimParams);
		dimBackground.setBackgroundColor(Color.parseColor("#33000000"));
		dimBackground.setAlpha((float) 1.0);
		// An empty click listener makes the backdrop clickable, so it absorbs taps instead of
		// letting them reach the views beneath the popup.
		dimBackground.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		// Added before rootView, so the later child draws on top and the backdrop sits under the
		// popup.
		container.addView(dimBackground);

		// inflate xml
		LayoutInflater inflater = LayoutInflater.from(c);
		// The layout is found by resource name at runtime, so renaming the layout resource only
		// fails when this code runs.
		this.rootView = (LinearLayout) inflater
				.inflate(
						context.getResources().getIdentifier("strategy_group", "layout",
								this.getContext().getPackageName()), null);

		// 뷰 크기 설정
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenSize.x
				- (int) CondUtil.getPixel(30), this.viewHeight);
		// The width is shortened by getPixel(30) and shifted by getPixel(15), which gives equal
		// side gaps when the scaling is linear.
		params.leftMargin = ((int) CondUtil.getPixel(15));

		// Vertical centring: for example, a screen height of 2000 and a viewHeight of 800 give a
		// top margin of (2000 - 800) / 2 = 600.
		params.topMargin = (screenSize.y - this.viewHeight) / 2;

		container.addView(this.rootView, params);

		// A tap on an empty part of the popup dismisses the soft keyboard.
		this.rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GroupInfoView.this.hideKeyboard();
			}
		});
		// Child views get touch listeners that hide the keyboard on ACTION_DOWN; see
		// setHideKeyboard.
		setHideKeyboard((ViewGroup) this.rootView);
		CondUtil.setGlobalFont((ViewGroup) this.rootView);
	}

	/**
	 * Returns true only when the trimmed name exactly matches an existing group key
	 * (case-sensitive), so "A " counts as a duplicate of "A". An empty name shows an alert and
	 * returns false, and the caller then rejects the name with its own empty check.
	 */
	private boolean isDuplicateGroupName(String groupName) {
		if (groupName.equals("")) {
			CustomAlertDialog alertDialog = new CustomAlertDialog(CondUtil.getActivity());
			alertDialog.setTitle("\uc54c\ub9bc");
			alertDialog.setMessage("\uadf8\ub8f9\uba85\uc744 \uc785\ub825\ud558\uc5ec \uc8fc\uc2ed\uc2dc\uc624.");
			alertDialog.setOkButton("\ud655\uc778", null);
			alertDialog.show();
			return false;
		}
		groupName = groupName.trim();

		if (groupMap != null) {
			if (groupMap == null) {
				return false;
			}

			for (String key : groupMap.keySet()) {
				if (key.equals(groupName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Looks in the selected group for a strategy whose title equals the trimmed name in the edit
	 * field. With no group selected it uses the same fixed default group name as saveStrategy. On
	 * a match it also sets selectedStrategy, so a following mode-2 update reuses that item's
	 * stored date, time and sequence.
	 */
	private boolean findDuplicateStrategy() {
		String strStrategyName = strategyNameEdit.getText().toString();
		String selectedGroupKey = selectedGroup == null ? "" : selectedGroup;
		String strNoticeCondition = memoEdit.getText().toString();

		if (selectedGroupKey.equals("")) {
			selectedGroupKey = "\uadf8\ub8f91";
		}

		selectedGroupKey = selectedGroupKey.trim();
		strStrategyName = strStrategyName.trim();

		ArrayList<StrategyItem> groupInfoList = (ArrayList<StrategyItem>) groupMap
				.get(selectedGroupKey);
		if (groupInfoList == null) {
			return false;
		}
		Iterator<StrategyItem> items = groupInfoList.iterator();
		while (items.hasNext()) {
			StrategyItem item = items.next();
			if (item.strTitle.equals(strStrategyName)) {
				selectedStrategy = item;
				return true;
			}
		}
		return false;
	}

	/**
	 * Deletes every checked strategy from storage through the controller's strategyLoadView and
	 * then reports how many were deleted. Nothing happens when nothing is checked.
	 */
	private void deleteCheckedStrategies() {

		int deleteCount = 0;

		if (m_checkedCondList.size() > 0) {

			Iterator<String> iterator = m_checkedCondList.keySet().iterator();

			while (iterator != null && iterator.hasNext()) {
				String strKey = iterator.next();
				StrategyItem itemCheckedCond = m_checkedCondList.get(strKey);

				deleteCount++;

				getCondTabBarController().strategyLoadView.deleteStrategyStorage(itemCheckedCond.strGroupName,
						itemCheckedCond.strTitle);
				// Removing through the iterator empties m_checkedCondList while it is being
				// walked, without a ConcurrentModificationException.
				iterator.remove();
			}
			getCondTabBarController().setDeleteStrategyCount(deleteCount);
		}
	}

	/**
	 * Resolves all views by resource name, wires their listeners and sets the save or edit mode
	 * look. It calls initGroupComboBox last, so groupMap must already be filled.
	 */
	private void initViews() {

		int tvTitleId = context.getResources().getIdentifier("tv_title", "id",
				context.getPackageName());
		titleView = (TextView) this.rootView.findViewById(tvTitleId);

		int titleBackId = context.getResources().getIdentifier("title_back", "id",
				context.getPackageName());
		// btnBack is not declared in this class. The cancel button below clicks it, so both
		// buttons take the same close path.
		btnBack = (Button) rootView.findViewById(titleBackId);

		int btcCancelId = context.getResources().getIdentifier("btn_cancel", "id",
				context.getPackageName());
		cancelButton = (Button) rootView.findViewById(btcCancelId);
		CondUtil.setButton_UI(cancelButton, 0xFFFFFFFF, 74, 4);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnBack.performClick();
			}
		});

		int btcConfirmId = context.getResources().getIdentifier("btn_confirm", "id",
				context.getPackageName());
		confirmButton = (Button) rootView.findViewById(btcConfirmId);
		CondUtil.setButton_UI(confirmButton, 0xFFFFFFFF, 74, 4);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm is the edit path: every branch sends mode 2 (update), and the branches
				// differ only in whether the overwrite prompt is shown. The trimmed name is
				// written back into the edit first, so the validation and saveStrategy read the
				// same trimmed text.
				if (currentStrategy != null) {
					strategyNameEdit.setText(strategyNameEdit.getText().toString().trim());
					if (false == checkValidata(selectedGroup, strategyNameEdit.getText().toString()))
						return;
					// Saving the strategy being edited under its own group and title is not
					// treated as a duplicate.
					if (editingStrategy != null
							&& editingStrategy.strGroupName.equals(selectedGroup)
							&& editingStrategy.strTitle.equals(strategyNameEdit.getText()
									.toString())) {
						saveStrategy(2);

					} else if (findDuplicateStrategy() == true) {
						// A different strategy with the same name exists in the group, so the
						// update runs only if the user agrees to overwrite it.
						CustomAlertDialog alertDialog = new CustomAlertDialog(
								CondUtil.getActivity());
						alertDialog.setTitle("\uc804\ub7b5 \uc800\uc7a5");
						alertDialog
								.setMessage("\uac19\uc740 \uadf8\ub8f9\uc5d0 \uc911\ubcf5\ub41c \uc804\ub7b5\uc774 \uc788\uc2b5\ub2c8\ub2e4.\n\uc804\ub7b5\uc744 \ub36e\uc5b4\uc4f0\uc2dc\uaca0\uc2b5\ub2c8\uae4c?");
						alertDialog.setNoButton("\uc544\ub2c8\uc624", null);
						alertDialog.setYesButton("\uc608",
								new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										saveStrategy(2);
										dialog.dismiss();
									}
								});
						alertDialog.show();
					} else {
						// No name clash, but confirm still sends an update instead of an insert.
						saveStrategy(2);
					}
				}
			}
		});

		int titleBarId = context.getResources().getIdentifier("rl_title_bar", "id",
				context.getPackageName());
		titleBarLayout = (RelativeLayout) rootView.findViewById(titleBarId);
		// Title bar height is scaled from 58 design units.
		int height = (int) CondUtil.calcFloatResize(58, 0, 0);

		LinearLayout.LayoutParams rlParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height);
		titleBarLayout.setLayoutParams(rlParams);

		int lllabelBarId = context.getResources().getIdentifier("ll_label_bar", "id",
				context.getPackageName());
		LinearLayout lllabelBar = (LinearLayout) rootView.findViewById(lllabelBarId);

		int llbottomBarId = context.getResources().getIdentifier("ll_bottom_bar", "id",
				context.getPackageName());
		bottomBarLayout = (LinearLayout) rootView.findViewById(llbottomBarId);

		CondUtil.setLayout_UI(bottomBarLayout, LinearLayout.LayoutParams.MATCH_PARENT, 74);

		// Enter on key-down hides the keyboard, clears focus and consumes the event. Every other
		// key returns false, so normal handling goes on.
		View.OnKeyListener onKeyListener = new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN)
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						// 엔터 입력 시 키보드를 숨기고 포커스 해제
						GroupInfoView.this.hideKeyboard();
						v.clearFocus();
						return true;
					}
				return false;
			}
		};
		// Gaining focus records the view for hideKeyboard. Losing focus hides the keyboard for the
		// view recorded so far.
		View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false)
					hideKeyboard();
				else
					focusedView = v;
			}
		};

		int etstrategyId = context.getResources().getIdentifier("et_strategy", "id",
				context.getPackageName());
		strategyNameEdit = (EditText) rootView.findViewById(etstrategyId);
		CondUtil.setTextSize(strategyNameEdit, 13);
		strategyNameEdit.setOnKeyListener(onKeyListener);
		strategyNameEdit.setOnFocusChangeListener(onFocusChangeListener);
		// Caps the strategy name at 40 bytes in KSC5601, where characters in its Hangul table take
		// two bytes and ASCII takes one.
		strategyNameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int length = s.length();
				if (length > 0) {
					String friendlyString = s.toString();
					try {
						byte[] bytes = friendlyString.getBytes("KSC5601");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Deleting from the Editable runs this callback again. For example, 21 Hangul
			// syllables are 42 bytes, so one character is cut and the 40-byte result passes. A
			// long paste is trimmed one character per pass until it fits.
			@Override
			public void afterTextChanged(Editable s) {
				String friendlyString = s.toString();
				// If the encoding is unsupported, the array stays empty and no limit is applied.
				byte[] bytes = new byte[0];
				try {
					bytes = friendlyString.getBytes("KSC5601");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (bytes.length > 40) {
					s.delete(s.length() - 1, s.length());
				}
			}
		});

		int tfDesId = context.getResources().getIdentifier("tf_des", "id",
				context.getPackageName());
		memoEdit = (EditText) rootView.findViewById(tfDesId);
		memoEdit.setOnFocusChangeListener(onFocusChangeListener);
		CondUtil.setTextSize(memoEdit, 13);

		int cmbMngId = context.getResources().getIdentifier("cmb_mng", "id",
				context.getPackageName());
		groupComboBox = (DRComboBox) rootView.findViewById(cmbMngId);
		groupComboBox.setUseAutoTextSize(false);
		groupComboBox.setComboTextSize((float) 13.0);

		int btnDeleteSaveId = context.getResources().getIdentifier("btn_del_save_mode", "id",
				context.getPackageName());
		// Deletes the strategies whose checkboxes are ticked in the list.
		deleteModeButton = (Button) rootView.findViewById(btnDeleteSaveId);
		deleteModeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteCheckedStrategies();

			}
		});

		int btnSaveId = context.getResources().getIdentifier("btn_save", "id",
				context.getPackageName());
		saveButton = (Button) rootView.findViewById(btnSaveId);
		CondUtil.setButton_UI(saveButton, 0xFFFFFFFF, 74, 4);
		// Save path: the group name is trimmed and falls back to the fixed default group name. The
		// strategy name is trimmed, validated, checked against the strategy being edited and then
		// checked for duplicates.
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String strStrategyName = strategyNameEdit.getText().toString();
				String selectedGroupKey = selectedGroup == null ? "" : selectedGroup;

				selectedGroupKey = selectedGroupKey.trim();
				strStrategyName = strStrategyName.trim();

				// This runs after trimming, so a whitespace-only group name also takes the
				// default.
				if (selectedGroupKey.equals("")) {
					selectedGroupKey = "\uadf8\ub8f91";
				}

				if (false == checkValidata(selectedGroupKey, strStrategyName))
					return;

				// Re-saving the strategy being edited under its own name updates it without
				// asking.
				if (editingStrategy != null
						&& editingStrategy.strGroupName.equals(selectedGroupKey)
						&& editingStrategy.strTitle.equals(strStrategyName)) {
					saveStrategy(2);
				} else if (findDuplicateStrategy() == true) {
					CustomAlertDialog alertDialog = new CustomAlertDialog(CondUtil.getActivity());
					alertDialog.setTitle("\uc804\ub7b5 \uc800\uc7a5");
					alertDialog.setMessage("\uac19\uc740 \uadf8\ub8f9\uc5d0 \uc911\ubcf5\ub41c \uc804\ub7b5\uc774 \uc788\uc2b5\ub2c8\ub2e4.\n\uc804\ub7b5\uc744 \ub36e\uc5b4\uc4f0\uc2dc\uaca0\uc2b5\ub2c8\uae4c?");
					alertDialog.setNoButton("\uc544\ub2c8\uc624", null);
					alertDialog.setYesButton("\uc608",
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									saveStrategy(2);
									dialog.dismiss();
								}
							});
					alertDialog.show();
				} else {
					// A new name in the group is inserted as a new strategy with mode 0, which
					// stamps the current date and time.
					saveStrategy(0);
				}
			}
		});

		int llMngViewId = context.getResources().getIdentifier("ll_mng_view", "id",
				context.getPackageName());
		mngLayout = (LinearLayout) rootView.findViewById(llMngViewId);
		int lvStrategyId = context.getResources().getIdentifier("lv_strategy", "id",
				context.getPackageName());
		strategyListView = (ListView) rootView.findViewById(lvStrategyId);

		// 저장모드, 편집모드 확인하여 UI 처리
		if (this.getCondTabBarController().saveMode) {
			// In save mode, "S" shows the save button and any other value shows confirm. Both hide
			// the delete button and the management list.
			if (this.getCondTabBarController().m_strStrategySaveMode.equals("S")) {
				titleView.setText("\uc804\ub7b5\uc800\uc7a5");
				saveButton.setVisibility(View.VISIBLE);
				confirmButton.setVisibility(View.GONE);
			} else {
				titleView.setText("\uc804\ub7b5\ud3b8\uc9d1");
				saveButton.setVisibility(View.GONE);
				confirmButton.setVisibility(View.VISIBLE);
			}
			this.titleBarLayout.setVisibility(View.VISIBLE);
			this.deleteModeButton.setVisibility(View.GONE);
			this.mngLayout.setVisibility(View.GONE);
		}

		// CondUtil.isTX switches the bottom buttons to rounded drawables.
		if (CondUtil.isTX) {
			cancelButton.setBackgroundResource(context.getResources().getIdentifier(
					"btn_gray2_rounded_left", "drawable", context.getPackageName()));
			saveButton.setBackgroundResource(context.getResources().getIdentifier(
					"btn_green_rounded_right", "drawable", context.getPackageName()));
			confirmButton.setBackgroundResource(context.getResources().getIdentifier(
					"btn_green_rounded_right", "drawable", context.getPackageName()));
		}

		// Built last, because it needs groupComboBox resolved above.
		initGroupComboBox();
	}

	/**
	 * Reads the edit fields, defaults and trims the group and name as the save button does, and
	 * sends the request. The memo is sent untrimmed. In save mode, the group and title are kept
	 * for setMyStrategyList to recognise the finished save.
	 */
	private void saveStrategy(int nSaveMode) {
		// mode == 0 저장 // mode == 1 삭제 //mode == 2 업데이트
		String strStrategyName = strategyNameEdit.getText().toString();
		String selectedGroupKey = selectedGroup == null ? "" : selectedGroup;
		String strNoticeCondition = memoEdit.getText().toString();

		if (selectedGroupKey.equals("")) {
			selectedGroupKey = "\uadf8\ub8f91";
		}

		selectedGroupKey = selectedGroupKey.trim();
		strStrategyName = strStrategyName.trim();
		saveStrategy_TR(selectedGroupKey, strStrategyName, strNoticeCondition, this.condItemList,
				nSaveMode);

		if (this.getCondTabBarController().saveMode) {
			savedGroup = selectedGroupKey;
			savedTitle = strStrategyName;
		}
	}

	/**
	 * Checked strategies keyed by title, so two checked items with the same title share one entry.
	 * clearData empties it when the group changes.
	 */
	public Map<String, StrategyItem> m_checkedCondList = new HashMap<String, StrategyItem>();

	/**
	 * Adds or removes the item by title, then persists favourites through the controller. If
	 * saveFavoriteStorage returns false, the checkbox is set back to its previous state.
	 * notifyDataSetChanged then rebinds the rows, and getView sets each checkbox from this map.
	 */
	public void addCheckedList(boolean bChecked, CompoundButton v, StrategyItem strategyItem) {
		if (bChecked == true) {
			m_checkedCondList.put(strategyItem.strTitle, strategyItem);
			if (getCondTabBarController().saveFavoriteStorage() == false) {
				v.setChecked(false);
			}
		} else {
			m_checkedCondList.remove(strategyItem.strTitle);
			if (getCondTabBarController().saveFavoriteStorage() == false) {
				v.setChecked(true);
			}
		}

		int iLength = m_checkedCondList.size();
		strategyAdapter.notifyDataSetChanged();
	}

	/**
	 * Checks the group first and then the strategy name. The first empty value shows its alert and
	 * returns false. The callers above pass trimmed values.
	 */
	public boolean checkValidata(String selectedGroupName, String strategyName) {
		if (selectedGroupName.equals("")) {
			CustomAlertDialog alertDialog = new CustomAlertDialog(CondUtil.getActivity());
			alertDialog.setTitle("\uc54c\ub9bc");
			alertDialog.setMessage("\uadf8\ub8f9\uba85\uc744 \uc785\ub825\ud558\uc5ec \uc8fc\uc2ed\uc2dc\uc624.");
			alertDialog.setOkButton("\ud655\uc778", null);
			alertDialog.show();
			return false;
		}
		if (strategyName.equals("")) {
			CustomAlertDialog alertDialog = new CustomAlertDialog(CondUtil.getActivity());
			alertDialog.setTitle("\uc54c\ub9bc");
			alertDialog.setMessage("\uc804\ub7b5\uba85\uc744 \uc785\ub825\ud558\uc5ec \uc8fc\uc2ed\uc2dc\uc624.");
			alertDialog.setOkButton("\ud655\uc778", null);
			alertDialog.show();
			return false;
		}
		return true;
	}

	public void clearData() {
		currentStrategy = null;
		m_checkedCondList.clear();
	}

	/**
	 * Hides the soft keyboard for the recorded focused view, clears its focus and forgets it, so a
	 * second call does nothing until another field gains focus.
	 */
	public void hideKeyboard() {
		if (this.focusedView != null) {
			InputMethodManager imm = (InputMethodManager) CondUtil.getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.focusedView.getWindowToken(), 0);
			this.focusedView.clearFocus();
			this.focusedView = null;

		}
	}

	/**
	 * Fills the group combo with labels of the form "name (count)". For example, a group holding
	 * [empty-title entry, A, B] shows a count of 2, because an empty first title is not counted.
	 * The controller's order list sets the order when it is non-empty, and every name in it must
	 * be a key of groupMap. Without that list, the HashMap key order is used, which is
	 * unspecified.
	 */
	public void initGroupComboBox() {

		if (groupComboBox == null)
			return;

		Object keys[] = groupMap.keySet().toArray();
		String strKeys[] = Arrays.copyOf(keys, keys.length, String[].class);

		String strLable[] = new String[strKeys.length];
		String strValues[] = new String[strKeys.length];

		ArrayList<String> userStrategyGroupOrderList = this.getCondTabBarController().userStrategyGroupOrderList;

		// The arrays are sized by the number of map keys, so the order list must not hold more
		// names than groupMap has.
		if (userStrategyGroupOrderList.size() > 0) {
			for (int i = 0; i < userStrategyGroupOrderList.size(); i++) {
				String strGroupKey = userStrategyGroupOrderList.get(i);
				ArrayList<StrategyItem> groupList = (ArrayList) groupMap.get(strGroupKey);
				StrategyItem StrategyItem = groupList.get(0);
				int iStrategyCount = groupList.size();
				if (StrategyItem.strTitle == null || StrategyItem.strTitle.length() < 1)
					iStrategyCount--;
				strValues[i] = strGroupKey;
				strLable[i] = strGroupKey + " (" + iStrategyCount
						+ ")";
			}
		} else {
			for (int i = 0; i < strKeys.length; i++) {
				String strGroupKey = strKeys[i];
				ArrayList<StrategyItem> groupList = (ArrayList) groupMap.get(strGroupKey);
				StrategyItem StrategyItem = groupList.get(0);
				int iStrategyCount = groupList.size();
				if (StrategyItem.strTitle == null || StrategyItem.strTitle.length() < 1)
					iStrategyCount--;
				strValues[i] = strGroupKey;
				strLable[i] = strGroupKey + " (" + iStrategyCount
						+ ")";
			}
		}

		// With no groups, setKeys is skipped and the combo keeps the keys it had before.
		if (strKeys.length > 0)
			groupComboBox.setKeys(strValues, strLable);

		// bottom DiaLog UI 구성
		groupComboBox.setBottomViewTitle("\uadf8\ub8f9 \uc120\ud0dd");
		groupComboBox.setComboType(1);
		groupComboBox.setBottomViewBottomBtnTitle("\uc2e0\uaddc \uadf8\ub8f9 \ub9cc\ub4e4\uae30");
		groupComboBox.setComboPopupType(DRComboBox.PopupType.BOTTOMDIALOG_POPUP);
		groupComboBox.setOnChangeValueListener(new DRComboBox.ValueChangeListener() {

			@Override
			public void comboBoxValueChanged(String key, String selectedValue, Object userInfo) {
				// clearData runs before the reload, so checks and the picked strategy from the
				// previous group do not carry over. updateStrategyList gets the key directly, so
				// selectedGroup can be set afterwards.
				GroupInfoView.this.clearData();
				GroupInfoView.this.updateStrategyList(key);
				
				GroupInfoView.this.selectedGroup = key;
				boolean bIsSaveMode = GroupInfoView.this.getCondTabBarController().saveMode;
			}
		});
		// Preselects the current group in the combo.
		groupComboBox.setSelectedValueByKey(selectedGroup);

		groupComboBox.setOpenPrevViewListener(new DRComboBox.PrevViewListener() {
			@Override
			public void OpenAddNewGroupOrStrategy(String strNewGroup) {
				// An empty name is rejected here too, after isDuplicateGroupName has already shown
				// its alert.
				if (isDuplicateGroupName(strNewGroup) == true) {
					Toast.makeText(context, "\uc911\ubcf5\ub41c \uadf8\ub8f9\uba85\uc774 \uc874\uc7ac\ud569\ub2c8\ub2e4.", Toast.LENGTH_SHORT).show();
					return;
				}
				if (strNewGroup.equals(""))
					return;
				// Remembered so setMyStrategyList can select the new group once resultAddNewGroup
				// reports success.
				pendingGroupName = strNewGroup;
				// The request string is "B|SEP|" followed by the new group name.
				getCondTabBarController().addGroup("B|SEP|" + strNewGroup);
			}

			@Override
			public void OpenPrevView(Object value) {

			}
		});

		// In edit mode "E", the group cannot be changed.
		if (this.getCondTabBarController().m_strStrategySaveMode != null) {
			if (this.getCondTabBarController().m_strStrategySaveMode.equals("E")) {
				groupComboBox.setEnabled(false);
			}
		}

	}

	/**
	 * Creates the adapter only once and binds it to strategyListView, so initViews must have run.
	 * Without a user id, the list is filled right away from the locally loaded groupMap.
	 */
	public void initMngListView() {

		if (strategyAdapter == null) {
			StrategyListAdapter adapter = new StrategyListAdapter(context, strategyAllList);
			strategyAdapter = adapter;
			strategyListView.setAdapter(strategyAdapter);
			if (this.getCondTabBarController().userId == null) {
				updateStrategyList(selectedGroup);
			}
		}

	}

	/**
	 * Without a user id, groups come from local storage. Otherwise the popup uses the controller's
	 * group map and order list, selects the first ordered group and, in save mode, first asks the
	 * controller for the user's strategy list. In both cases groupMap is set before initViews
	 * builds the combo.
	 */
	public void initUI() {
		if (this.getCondTabBarController().userId == null) {

			loadUserStrategyStorage();
			initViews();
		} else {
			if (this.getCondTabBarController().saveMode) {
				getCondTabBarController().requestMyStrategyList(0);
			}

			// Takes the controller's map reference rather than a copy.
			this.groupMap = this.getCondTabBarController().userStrategyGroupMap;
			if (this.getCondTabBarController().userStrategyGroupOrderList != null && this.getCondTabBarController().userStrategyGroupOrderList.size() > 0)
				this.selectedGroup = this.getCondTabBarController().userStrategyGroupOrderList
						.get(0);
			
			initViews();

		}
	}

	public void loadUserStrategyStorage() {
		groupMap = CondUtil.loadStrategyGroupList(0);
	}

	public void resultAddNewGroup(boolean bSuccess) {
		addGroupSucceeded = bSuccess;
	}

	/**
	 * Builds a CondRequest with one CondItemPacket per condition and sends it when userProtocol
	 * exists. The mode picks the job flag: 0 inserts with "I" and the current date and time, 1
	 * deletes with "D", 2 updates with "U" using selectedStrategy's date, time, sequence and blind
	 * flag, 3 sends "G" and 4 sends "C". Any other mode leaves "I" with blank date and time.
	 */
	public void saveStrategy_TR(String selectedGroupKey, String strStrategyName,
			String strNoticeCondition, ArrayList<Map<Object, Object>> condItemList, int nSaveMode) {
		String strRecCnt = null;
		CondRequest req = new CondRequest();

		// condItemList must not be null; setCondItemList provides it.
		int nCount = condItemList.size();
		strRecCnt = "" + nCount;
		req.send.ConditionCount = "" + nCount;

		String strJobFlag = "I";
		String strDate = "";
		String strTime = "";
		String strSeq = "";

		String strBlindFlag = "0";

		// mode == 0 저장
		if (nSaveMode == 0) {

			// The date and time come from one timestamp, formatted as yyyyMMdd and HHmmss in the
			// default time zone.
			long longTime = System.currentTimeMillis();
			java.sql.Date currentTime = new java.sql.Date(longTime);

			SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd");
			strDate = dateformat.format(currentTime);

			dateformat = new SimpleDateFormat("HHmmss");
			strTime = dateformat.format(currentTime);

			strSeq = "";
			strBlindFlag = "0";
		}
		// mode == 1 삭제
		else if (nSaveMode == 1) {
			strJobFlag = "D";
			strDate = "";
			strTime = "";
			strSeq = "";
			strBlindFlag = "0";
		}
		// mode == 2 업데이트
		else if (nSaveMode == 2) {
			// Updating without a selectedStrategy sends blank date, time and sequence with blind
			// flag "0".
			strJobFlag = "U";

			if (selectedStrategy != null) {
				strDate = selectedStrategy.strDate;
				// Dashes are removed, so a dashed stored date is sent as plain digits.
				strDate = strDate.replace("-", "");
				strTime = selectedStrategy.strTime;
				strSeq = selectedStrategy.strSeq;
				strBlindFlag = selectedStrategy.strBlindFlag;
			} else {
				strDate = "";
				strDate = strDate.replace("-", "");
				strTime = "";
				strSeq = "";
				strBlindFlag = "0";
			}
		} else if (nSaveMode == 3) {
			strJobFlag = "G";
			strDate = "";
			strTime = "";
			strSeq = "";
			strBlindFlag = "0";
		}
		else if (nSaveMode == 4) {
			strJobFlag = "C";
			strDate = "";
			strTime = "";
			strSeq = "";
			strBlindFlag = "0";
		}

		req.send.sMediagb = "M";
		req.send.JobFlag = strJobFlag;
		req.send.UserID = this.getCondTabBarController().userId;
		req.send.InsDate = strDate;
		req.send.InsTime = strTime;
		req.send.Seq = strSeq;
		req.send.SysFlag = "U";
		req.send.BlindFlag = strBlindFlag;
		req.send.ConditionNM = strStrategyName;
		req.send.GroupNM = selectedGroupKey;
		req.send.Version = "3.5";
		req.send.Alert = "";
		req.send.CommonTargetBaseType = "";
		req.send.GroupCount = "1";
		req.send.ConditionCount = strRecCnt;
		req.send.ResultViewCount = "";
		// For example, "1 and 2 or 3" is sent as "1&2|3".
		req.send.LogicExp = strLogic.replace(" and ", "&").replace(" or ", "|");
		req.send.ComplexCount = "0";
		req.send.ComplexResultViewCount = "0";
		req.send.ComplexExp = "";
		req.send.BackDate = "";
		req.send.BackTime = "";
		req.send.CondMemo = strNoticeCondition;

		String strAddTime = "0";
		String strAddTime2 = "";

		if (this.getCondTabBarController().addTimeList.size() > 0) {
			for (int i = 0; i < this.getCondTabBarController().addTimeList.size(); i++) {
				String temp = this.getCondTabBarController().addTimeList.get(i);
				strAddTime2 = strAddTime2 + temp;
			}
		}

		// All conditions go into group "0" with GroupIdxCnt equal to the total count, which
		// matches the GroupCount of "1" above.
		for (int i = 0; i < nCount; i++) {
			// @format:off
			Map<Object, Object> conditionItem = condItemList.get(i);
			// Each map must hold its CondItem under "item". Its non-null fields are copied, and
			// null ones leave the packet defaults.
			CondItem item = (CondItem) conditionItem.get("item");
			CondItemPacket req2 = new CondItemPacket();

			// Concatenating with "" turns a null into "null", which becomes "0". Boolean true, the
			// string "true" or the number 1 become "1".
			String strLogicView = conditionItem.get("LOGIC_VIEW") + "";
			if(strLogicView != null && (strLogicView.toLowerCase().equals("true") || strLogicView.toLowerCase().equals("1"))) {
				strLogicView = "1";
			}
			else {
				strLogicView = "0";
			}
			
			// IndexNo is 1-based, so the third condition is sent as "3".
			strAddTime = "" + (i+1);			
			req2.ConditionUse = strLogicView;
			

			if(item.title != null)
				req2.Name = item.title;

			if(item.condGbn != null)
				req2.TagName = item.condGbn;

			if(item.filename != null)
				req2.FileName = item.filename;

			if(item.strNonAlert != null)
				req2.NonAlert = item.strNonAlert;

			if(item.strChartValSet != null)
				req2.ChartValSet = item.strChartValSet;

			if(item.strFieldValue != null)
				req2.FieldValue = item.strFieldValue;

			if(item.strFieldState != null)
				req2.FieldState = item.strFieldState;

			// FieldEnable is always "0", whatever the item holds.
			req2.FieldEnable = "0";

			if(item.strResultViewNum != null)
				req2.ResultViewnum = item.strResultViewNum;

			if(item.strResultFieldID != null)
				req2.ResultFieldID = item.strResultFieldID;

			if(item.strIndexType != null)
				req2.IndexType = item.strIndexType;

			if(item.strShowNotResult != null)
				req2.NotUser = item.strShowNotResult;

			if(item.strReverse != null)
				req2.Reverse = item.strReverse;

			if(item.strContinueGubun != null)
				req2.GubunUser = item.strContinueGubun;

			if(strAddTime != null)
				req2.IndexNo = strAddTime;

			req2.GroupNo = "0";

			if(strRecCnt != null)
				req2.GroupIdxCnt = strRecCnt;

			req2.RadioGroupNo = "";

			// The map values read from here on are cast to String, so a non-string value throws
			// ClassCastException.
			String TargetBaseType = (String) conditionItem.get("TARGETBASE_TYPE");

			if(TargetBaseType != null)
				req2.TargetBaseType = TargetBaseType;

			String TargetBase = (String) conditionItem.get("TARGETBASE");

			if(TargetBase != null)
				req2.TargetBase = TargetBase;


			String strType = (String) conditionItem.get("MAP_TYPE");
			if(strType != null)
				req2.Type = strType;

			String strType1 = (String) conditionItem.get("T1");
			if(strType1 != null)
				req2.Type1 = strType1;

			String strType2 = (String) conditionItem.get("T2");
			if(strType2 != null)
				req2.Type2 = strType2;

			String strSTerm = (String) conditionItem.get("STERM");
			if(strSTerm != null)
				req2.STerm = strSTerm;

			String strETerm = (String) conditionItem.get("ETERM");
			if(strETerm != null)
				req2.ETerm = strETerm;

			String strRank = (String) conditionItem.get("RANK");
			if(strRank != null)
				req2.Rank = strRank;

			String strTrend = (String) conditionItem.get("TR");
			if(strTrend != null)
				req2.Trend = strTrend;

			String strSCnt1 = (String) conditionItem.get("SCNT1");
			if(strSCnt1 != null)
				req2.SignalCnt1 = strSCnt1;

			String strSCnt2 = (String) conditionItem.get("SCNT2");
			if(strSCnt2 != null)
				req2.SignalCnt2 = strSCnt2;

			String strCont = (String) conditionItem.get("CONT");
			if(strCont != null)
				req2.Gubun = strCont;

			String strSearchType = (String) conditionItem.get("SEARCHTYPE");
			if(strSearchType != null)
				req2.SearchType = strSearchType;

			String strOperator = (String) conditionItem.get("OPERATOR");
			if(strOperator != null)
				req2.Operator = strOperator;

			String strCode = (String) conditionItem.get("CODE");
			if(strCode != null)
				req2.Code = strCode;

			String strP1 = (String) conditionItem.get("P1");
			if(strP1 != null)
				req2.Param1 = strP1;

			String strP2 = (String) conditionItem.get("P2");
			if(strP2 != null)
				req2.Param2 = strP2;

			String strP3 = (String) conditionItem.get("P3");
			if(strP3 != null)
				req2.Param3 = strP3;

			String strP4 = (String) conditionItem.get("P4");
			if(strP4 != null)
				req2.Param4 = strP4;

			String strP5 = (String) conditionItem.get("P5");
			if(strP5 != null)
				req2.Param5 = strP5;

			String strP6 = (String) conditionItem.get("P6");
			if(strP6 != null)
				req2.Param6 = strP6;

			String strC1 = (String) conditionItem.get("C1");
			if(strC1 != null)
				req2.Condition1 = strC1;

			String strC2 = (String) conditionItem.get("C2");
			if(strC2 != null)
				req2.Condition2 = strC2;

			String strC3 = (String) conditionItem.get("C3");
			if(strC3 != null)
				req2.Condition3 = strC3;

			String strC4 = (String) conditionItem.get("C4");
			if(strC4 != null)
				req2.Condition4 = strC4;

			String strC5 = (String) conditionItem.get("C5");
			if(strC5 != null)
				req2.Condition5 = strC5;

			String strC6 = (String) conditionItem.get("C6");
			if(strC6 != null)
				req2.Condition6 = strC6;

			String strC7 = (String) conditionItem.get("C7");
			if(strC7 != null)
				req2.Condition7 = strC7;

			String strC8 = (String) conditionItem.get("C8");
			if(strC8 != null)
				req2.Condition8 = strC8;

			String strC9 = (String) conditionItem.get("C9");
			if(strC9 != null)
				req2.Condition9 = strC9;

			String strC10 = (String) conditionItem.get("C10");
			if(strC10 != null)
				req2.Condition10 = strC10;

			String strC11 = (String) conditionItem.get("C11");
			if(strC11 != null)
				req2.Condition11 = strC11;

			String strC12 = (String) conditionItem.get("C12");
			if(strC12 != null)
				req2.Condition12 = strC12;

			String strLogicElement = (String) conditionItem.get("LOGIC_ELEMENT");
			if(strLogicElement != null)
				req2.LogicElement = strLogicElement;

			String strLogicNot = (String) conditionItem.get("LOGIC_NOT");
			if(strLogicNot != null)
				req2.LogicNot  = strLogicNot;

			String strLogicOperation = (String) conditionItem.get("LOGIC_OPERATION");
			if(strLogicOperation != null)
				req2.LogicOperation = strLogicOperation;

			req2.LogicView = strLogicView;

			String strLogicBracket = (String) conditionItem.get("LOGIC_BRACKET");
			if(strLogicBracket != null)
				req2.LogicBracket = strLogicBracket;

			String strLogicBracketCnt = (String) conditionItem.get("LOGIC_BRACKETCNT");
			if(strLogicBracketCnt != null)
				req2.LogicBracketCnt  = strLogicBracketCnt;

			// Packets are added in list order, which gives the IndexNo sequence.
			req.send.arr.add(req2);
			// @format:on
		}

		UserProtocol userProtocol = this.getCondTabBarController().userProtocol;
		if (userProtocol != null) {
			try {
				// Any exception from getPacketData or the send is caught and discarded.
				userProtocol.requestCondData(CondUtil._TAG_CONDITION_SAVE, req.getPacketData());
			} catch (Exception e) {
			}
		}
	}

	public void setCondItemList(ArrayList<Map<Object, Object>> condList) {
		ArrayList<Map<Object, Object>> localCondList = new ArrayList<Map<Object, Object>>();
		// Copies the list but not the maps inside it. Adding to or removing from the caller's list
		// later does not change this one, but edits to a map are shared. A null argument throws
		// from addAll.
		localCondList.addAll(condList);
		condItemList = localCondList;
	}

	public void setHideKeyboard(ViewGroup layout) {
		int count = layout.getChildCount();
		for (int i = 0; i < count; i++) {
			View innerView = layout.getChildAt(i);
			// ListView children are skipped. Row views get their listeners in getView.
			if (!(innerView instanceof ListView)) {
				if (innerView instanceof ViewGroup) {
					innerView.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View arg0, MotionEvent arg1) {
							// Hides the keyboard on ACTION_DOWN and returns false, so the touch
							// still reaches the view's normal handling. Any touch listener already
							// on the view is replaced.
							if (arg1.getAction() == MotionEvent.ACTION_DOWN)
								GroupInfoView.this.hideKeyboard();
							return false;
						}

					});
					setHideKeyboard((ViewGroup) innerView);
				} else {
					innerView.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View arg0, MotionEvent arg1) {
							if (arg1.getAction() == MotionEvent.ACTION_DOWN)
								GroupInfoView.this.hideKeyboard();
							return false;
						}

					});
				}
			}
		}
	}

	/**
	 * Runs on a refreshed strategy list. After a save, it publishes the saved item and closes the
	 * popups. Otherwise it rebuilds the group selection, combo and list from the controller's map.
	 */
	public void setMyStrategyList(byte[] respContent) {
		if (savedGroup != null && savedTitle != null) {
			ArrayList<StrategyItem> list = (ArrayList) this.getCondTabBarController().userStrategyGroupMap
					.get(savedGroup);
			// savedGroup must be a key of the controller's map. If several items share savedTitle,
			// the last one wins.
			for (int i = 0; i < list.size(); i++) {
				StrategyItem StrategyItem = list.get(i);
				if (StrategyItem.strTitle.equals(savedTitle)) {
					this.getCondTabBarController().m_shareStrategyItem = StrategyItem;
				}
			}
			// Closes the child and parent popups, then shows the completion toast and closes this
			// one.
			if (this.getCondTabBarController().childPopupView != null)
				this.getCondTabBarController().childPopupView.btnBack.performClick();
			if (this.getCondTabBarController().parentPopupView != null)
				this.getCondTabBarController().parentPopupView.btnBack.performClick();

			Toast.makeText(
					context,
					"\uc800\uc7a5\uc774 \uc644\ub8cc\ub418\uc5c8\uc2b5\ub2c8\ub2e4.\n(\uc704\uce58: " + savedGroup + "> " + savedTitle
							+ ") ", Toast.LENGTH_SHORT).show();
			btnBack.performClick();
		} else {
			groupMap = this.getCondTabBarController().userStrategyGroupMap;

			// A successfully added group becomes the selection.
			if (this.addGroupSucceeded == true) {
				selectedGroup = pendingGroupName;
			}

			if (this.getCondTabBarController().userStrategyGroupOrderList != null
					&& this.getCondTabBarController().userStrategyGroupOrderList.size() > 0) {
				// Keeps the current group while it still exists. Otherwise it falls back to the
				// first ordered group. With no ordered groups, the selection becomes null.
				if (groupMap.get(selectedGroup) == null || selectedGroup == null)
					selectedGroup = this.getCondTabBarController().userStrategyGroupOrderList.get(0);
			} else {
				selectedGroup = null;
			}
			// The combo is rebuilt before the list and the reselection, so its counts reflect the
			// refreshed map.
			initGroupComboBox();
			updateStrategyList(selectedGroup);
			updateMoveItem();

			Set<String> groupInfoKeySet = groupMap.keySet();
			Iterator<String> groupInfoKeysIterator = groupInfoKeySet.iterator();
			int totalGroupCount = 0;
			while (groupInfoKeysIterator.hasNext()) {
				String groupInfoKey = groupInfoKeysIterator.next();
				ArrayList<StrategyItem> myStrategyItem = (ArrayList) groupMap
						.get(groupInfoKey);
				int nStrategySize = myStrategyItem.size();
				totalGroupCount += nStrategySize;
			}
			// Reset so a later refresh does not select the pending name again.
			this.addGroupSucceeded = false;
		}

	}

	/**
	 * Marks the strategy being edited and selects its group. updateStrategyList and the save
	 * buttons read editingStrategy.
	 */
	public void setSaveStrategy(StrategyItem StrategyItem) {
		this.selectedGroup = StrategyItem.strGroupName;
		editingStrategy = StrategyItem;
	}

	/**
	 * Removes the space before each "!", so "1 !2" becomes "1!2".
	 */
	public void setStrLogic(String strLogic) {
		strLogic = strLogic.replace(" !", "!");
		this.strLogic = strLogic;
	}

	public void setStrSelectedGroupKey(StrategyItem StrategyItem) {
		this.selectedGroup = StrategyItem.strGroupName;
	}

	/**
	 * Needs initViews to have resolved strategyNameEdit.
	 */
	public void setStrategyName(String strStrategyName) {
		strategyNameEdit.setText(strStrategyName);
	}

	/**
	 * Copies the item at nIndex into the name and memo fields. The item becomes selectedStrategy,
	 * whose metadata an update reuses, and currentStrategy, which enables confirm. nIndex must be
	 * a valid position.
	 */
	public void showStrategyInfo(int nIndex) {
		if (this.strategyAllList != null) {
			currentStrategy = null;
			StrategyItem StrategyItem = this.strategyAllList.get(nIndex);
			selectedStrategy = StrategyItem;
			currentStrategy = StrategyItem;
			int nPrevIndex = nIndex - 1;
			if (nPrevIndex > -1) {
				StrategyItem listItemTmp = this.strategyAllList.get(nPrevIndex);

			}
			int nNextIndex = nIndex + 1;
			if (nNextIndex < this.strategyAllList.size()) {
				StrategyItem listItemTmp = this.strategyAllList.get(nNextIndex);

			}
			strategyNameEdit.setText(StrategyItem.strTitle);
			memoEdit.setText(StrategyItem.strMemo);
		}
	}

	/**
	 * After a reload, the list holds new objects, so the picked strategy is found again by title
	 * and sequence. If it is found, its row is highlighted. If not, the selection is cleared.
	 */
	public void updateMoveItem() {
		if (currentStrategy != null) {
			int strategyCount = strategyAllList.size();
			for (int i = 0; i < strategyCount; i++) {
				StrategyItem listItem = strategyAllList.get(i);
				if (currentStrategy.strTitle.equals(listItem.strTitle)
						&& currentStrategy.strSeq.equals(listItem.strSeq)) {
					currentStrategy = listItem;
					break;
				}
			}

			// Nothing matched, so the old object is not in the list and the selection is dropped.
			if (strategyAllList.contains(currentStrategy) == false) {
				selectedIndex = -1;
				currentStrategy = null;
			} else {

				int nIndex = strategyAllList.indexOf(currentStrategy);
				selectedIndex = nIndex;
				currentStrategy = strategyAllList.get(nIndex);

				int nPrevIndex = nIndex - 1;
				if (nPrevIndex > -1) {
					StrategyItem listItemTmp = strategyAllList.get(nPrevIndex);
				}
				int nNextIndex = nIndex + 1;
				if (nNextIndex < strategyAllList.size()) {
					StrategyItem listItemTmp = strategyAllList.get(nNextIndex);
				}
				// Redraws the rows so the new selectedIndex is highlighted.
				strategyAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Does nothing before initViews has built the combo. An unknown or null group gives an empty
	 * list. The adapter gets the new list object, so strategyAllList and adapter.items point to
	 * the same list.
	 */
	public void updateStrategyList(String strGroup) {
		if (groupComboBox == null)
			return;
		ArrayList<StrategyItem> strategyInfoList = new ArrayList<StrategyItem>();
		ArrayList<StrategyItem> groupList = (ArrayList<StrategyItem>) groupMap.get(strGroup);
		if (groupList != null) {
			for (int i = 0; i < groupList.size(); i++) {
				StrategyItem StrategyItem = groupList.get(i);
				strategyInfoList.add(StrategyItem);
			}
		}
		strategyAllList = null;
		strategyAllList = strategyInfoList;
		if (strategyAdapter != null) {
			strategyAdapter.items = strategyAllList;
			strategyAdapter.notifyDataSetChanged();
		}

		// When the edited strategy is in this group, matched by title and group name, it is filled
		// into the fields and highlighted.
		if (autoSelect && editingStrategy != null) {
			for (int i = 0; i < strategyAllList.size(); i++) {
				StrategyItem listItem = strategyAllList.get(i);
				if (listItem.strTitle.equals(editingStrategy.strTitle)
						&& listItem.strGroupName.equals(editingStrategy.strGroupName)) {
					showStrategyInfo(i);
					selectedIndex = i;
					return;
				}
			}

		}

	}

	public void reloadbottompopup() {

	}

	/**
	 * Caches a row's subviews; stored as the row tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		private TextView titleView;
		private CheckBox checkBox;
		private Button deleteButton;
	}

	/**
	 * Row adapter for the strategy list. updateStrategyList replaces its items directly instead of
	 * creating a new adapter.
	 */
	class StrategyListAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<StrategyItem> items = new ArrayList<StrategyItem>();

		StrategyListAdapter(Context context, ArrayList<StrategyItem> data) {
			super();
			this.context = context;
			this.items = data;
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
			// items is the same list object as strategyAllList after initMngListView or
			// updateStrategyList, so this also empties that list.
			items.clear();
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder = null;


			// A new row is inflated only when no recycled view is passed in.
			if (v == null) {
				
				LayoutInflater layoutInflater = LayoutInflater.from(context);
				v = layoutInflater.inflate(context.getResources().getIdentifier(
						"strategy_group_listview_item", "layout", context.getPackageName()), null);
			
				StrategyItem strategy = strategyAllList.get(position);
				holder = new ViewHolder();

				holder.checkBox = (CheckBox) v.findViewById(context.getResources().getIdentifier(
						"chk_mng", "id", context.getPackageName()));
				holder.titleView = (TextView) v.findViewById(context.getResources().getIdentifier(
						"tv_mng_title", "id", context.getPackageName()));
				holder.deleteButton = (Button) v.findViewById(context.getResources().getIdentifier(
						"btn_delete", "id", context.getPackageName()));
				
				v.setTag(holder);
					
				int nStrategySelectedBgResId = context.getResources()
						.getIdentifier("cond_select_bg", "drawable", this.context.getPackageName());
				v.setBackgroundResource(nStrategySelectedBgResId);				
				
				// Rows need their own keyboard-hiding listeners, because setHideKeyboard skips the
				// ListView.
				setHideKeyboard((ViewGroup) v);
				CondUtil.setGlobalFont((ViewGroup) v);
				
				
			} else {
				holder = (ViewHolder) v.getTag();
			}
			
			
			// 선택된 아이템의 배경과 글자색 처리
			if (selectedIndex == position) {
				
				// The selected row gets the selection drawable and a coloured title.
				int nStrategySelectedBgResId = context.getResources()
						.getIdentifier("cond_select_bg", "drawable",
								context.getPackageName());
				v.setBackgroundResource(nStrategySelectedBgResId);
				holder.titleView.setTextColor(Color.parseColor("#F37274"));
			} else {
				// Recycled rows may still carry the highlight, so unselected rows are reset every
				// time.
				v.setBackgroundColor(Color.WHITE);
				holder.titleView.setTextColor(Color.parseColor("#000000"));
			}

			StrategyItem strategy = items.get(position);
			String strTitle = strategy.strTitle;
			// The tag ties the checkbox to this binding's strategy, and the click listener reads
			// it back.
			holder.checkBox.setTag(strategy);
			holder.titleView.setText(strTitle);

			holder.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					boolean bSelect = cb.isChecked();
					StrategyItem StrategyItem = (StrategyItem) cb.getTag();
					addCheckedList(bSelect, cb, StrategyItem);
				}
			});

			// The checked state is restored from m_checkedCondList by title on every bind, so
			// recycled rows do not keep stale checks.
			boolean checkItem = m_checkedCondList.containsKey(strTitle);

			if (checkItem == true)
				holder.checkBox.setChecked(true);
			else
				holder.checkBox.setChecked(false);

			// position is captured per binding. A tap fills the edit fields and moves the
			// highlight.
			View.OnClickListener onTitleClick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showStrategyInfo(position);
					GroupInfoView.this.selectedIndex = position;
					GroupInfoView.this.strategyAdapter.notifyDataSetChanged();
				}
			};
			holder.titleView.setOnClickListener(onTitleClick);
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Asks for confirmation before deleting.
					CustomAlertDialog alertDialog = new CustomAlertDialog(CondUtil.getActivity());
					alertDialog.setTitle("\uc804\ub7b5 \uc0ad\uc81c");
					alertDialog.setMessage("\ud574\ub2f9 \uc804\ub7b5\uc744 \uc0ad\uc81c\ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?\n\uc54c\ub9bc\uc124\uc815\ub3c4 \ud568\uaed8 \uc0ad\uc81c \ub429\ub2c8\ub2e4.");
					alertDialog.setNoButton("\uc544\ub2c8\uc624", null);
					alertDialog.setYesButton("\uc608",
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									StrategyItem StrategyItem = strategyAllList.get(position);
									// Delete goes through the controller's own saveStrategy_TR
									// with mode 1, not through this class's method. The item is
									// looked up by position when the user confirms.
									GroupInfoView.this.getCondTabBarController()
											.saveStrategy_TR(StrategyItem, 1, "", "", "");
									dialog.dismiss();
								}
							});
					alertDialog.show();
				}
			});
			return v;
		}
	}

}
