/*
 * Shows the saved strategies as a filterable list that can be narrowed to one group, with a rate
 * period picker, and lets the user delete, copy, move or reorder checked strategies. groupMap,
 * which maps each group name to an ArrayList of StrategyItem, and groupOrderList are the shared
 * source data. updateStrategyList copies entries out of them into strategyListView, and the edit
 * buttons then act on the list view's checked map. The constructor only inflates the layout, so
 * initStrategyLoadView must run before any other method touches a widget. When the controller has
 * no userId, edits go to XML files in the local save directory. Otherwise they are sent through
 * the controller or its userProtocol, and replies come back through setMyStrategyList,
 * setStrategyAnal and checkResultToast.
 */
package kr.co.velrorel.conds.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import app.cond.model.StrategyItem;
import app.packet3.ChangeStrategyRequest;
import app.packet3.GroupItemPacket;
import app.packet3.GroupUserRecord;
import app.packet3.ItemListPacket;
import app.packet3.UserRecord;
import app.cond.util.CondUtil;
import app.cond.util.UserProtocol;
import kr.co.velrorel.conds.comp.BottomDialog;
import kr.co.velrorel.conds.comp.ConfirmDialog;
import kr.co.velrorel.conds.comp.CustomAlertDialog;
import kr.co.velrorel.conds.comp.DRComboBox;
import kr.co.velrorel.conds.comp.DREditText;

/**
 * Popup that owns the strategy list. Its widget fields stay null until initStrategyLoadView binds
 * them. Three edit modes decide which bottom bar is visible and how the list view draws its rows.
 */
public class StrategyLoadView extends PopupBaseView {
	/**
	 * The edit-mode codes are switched on in updateEditVisibility and passed to
	 * strategyListView.setListViewType. NONE shows the add button, DEL_COPY shows the
	 * delete/copy/move bar, and ORDER shows the reorder bar.
	 */
	public static final int STRATEGY_EDIT_NONE = 0;
	public static final int STRATEGY_EDIT_DEL_COPY = 1;
	public static final int STRATEGY_EDIT_ORDER = 2;
	
	/**
	 * Bottom bar holding the top, bottom, up and down targets. It is visible only while editMode
	 * is STRATEGY_EDIT_ORDER.
	 */
	LinearLayout moveDimLayout;
	
	/**
	 * Current edit mode. setStrategyEditMode can only set NONE or DEL_COPY, and only
	 * setStrategyOrderMode sets ORDER.
	 */
	int editMode = STRATEGY_EDIT_NONE;
	public final String FILTER_MARK_COLOR = "#ff0000";

	Context context;
	View rootView = null;
	/**
	 * Parent of the list view. It stays null until initStrategyLoadView, which is why
	 * initStrategyList and updateStrategyList return early when it is null.
	 */
	ViewGroup strategyContainer = null;
	StrategyListView2 strategyListView;

	/**
	 * Each value is cast to ArrayList<StrategyItem> wherever it is read. The whole map is
	 * replaced, never merged, by loadUserStrategyStorage, by the two-argument updateStrategyList
	 * and by setMyStrategyList.
	 */
	Map<String, Object> groupMap = new HashMap<String, Object>();
	/**
	 * Display order of group names. When it is null or empty, the code falls back to HashMap key
	 * order, which Java does not define.
	 */
	ArrayList<String> groupOrderList;
	LinearLayout editLayout, noStrategyLayout;
	Button btnAddStrategy, btnDelete, btnCopy, btnMove;
	
	/**
	 * Set by openCondCompoundViewTab and passed to the controller in loadStrategy_TR. It is
	 * separate from editMode, which drives the list's edit bars.
	 */
	public boolean m_bEditMode = false;
	/**
	 * Picks which controller maps feed groupMap. The two-argument updateStrategyList swaps the
	 * maps only when this flag actually changes.
	 */
	public boolean m_bUser = true;
	/**
	 * Last group key shown. "전체전략" is a pseudo-key that is not in groupMap and stands for the
	 * concatenation of all groups.
	 */
	public String m_strSelectedKey = "전체전략";
	public boolean m_bShowDes = false;

	DREditText filterEditText;
	Button btnFilterClear;
	Button btnCondCompound, btnGroupModify;
	CheckBox stepCheckBox;
	TextView tvExplain;
	DRComboBox groupComboBox;
	DRComboBox rateComboBox;

	/**
	 * rateLabel is compared in the rate listener to decide whether the rates must be cleared.
	 * rateKey is sent as PeriodFlag by requestStrategyAllAnal.
	 */
	String rateLabel;
	String rateKey;
	/**
	 * One-letter action code, "D", "C" or "M", stored just before saveStrategyCopy_TR.
	 * checkResultToast reads it to word its toast and resets it to empty on success.
	 */
	String pendingAction = "";
	/**
	 * Group key saved before refreshView rebuilds the widgets, so the same group can be selected
	 * again afterwards.
	 */
	String selectedGroupKey;
	/**
	 * Queue of items awaiting a single-item analysis request. setStrategyAnal removes the head on
	 * each reply and sends the next one, so only one request is in flight at a time.
	 */
	ArrayList<StrategyItem> pendingAnalList = new ArrayList<StrategyItem>();

	/**
	 * Kept in a field so that a second showGroupSelectDialog can dismiss the first, and so the
	 * click listener can dismiss it.
	 */
	BottomDialog strategyListDialog;

	Button btnMy, btnRecommend;
	
	/**
	 * Inflates the layout found by name and adds it to the given parent, filling it. No child view
	 * is looked up here.
	 */
	public StrategyLoadView(Context context, ViewGroup layout) {
		super(context);

		this.context = context;
		this.layout = layout;
		// getIdentifier returns 0 when no resource has that name, and findViewById(0) then yields
		// null. Every name looked up in this class must therefore exist in the package's
		// resources.
		int layoutId = context.getResources().getIdentifier("strategy_load", "layout", getContext().getPackageName());
		LinearLayout ll = (LinearLayout) LayoutInflater.from(context).inflate(layoutId, null);

		layout.addView(rootView = ll, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * Hides both edit bars first, so at most one of them is visible afterwards. With an empty
	 * groupMap, or an adapter holding no rows, the no-strategy panel replaces the list. Otherwise
	 * editMode picks the add button, the delete/copy/move bar or the reorder bar.
	 */
	private void updateEditVisibility() {
		editLayout.setVisibility(View.GONE);
		moveDimLayout.setVisibility(View.GONE);

		if(groupMap != null && groupMap.size() > 0) {
			// The count comes from the adapter, so it reflects the rows currently displayed. A
			// selected group with no entries therefore shows the no-strategy panel even when other
			// groups have entries.
			if(strategyListView.adapter.getCount() < 1) {
				noStrategyLayout.setVisibility(View.VISIBLE);
				strategyContainer.setVisibility(View.GONE);
				btnAddStrategy.setVisibility(View.GONE);
				// The period picker is disabled when there is nothing to rate. The other branch
				// enables it again.
				rateComboBox.setEnabled(false);
			} else {
				strategyContainer.setVisibility(View.VISIBLE);
				noStrategyLayout.setVisibility(View.GONE);
				rateComboBox.setEnabled(true);
				switch (editMode) {
					case STRATEGY_EDIT_NONE:
						btnAddStrategy.setVisibility(View.VISIBLE);
						break;
					case STRATEGY_EDIT_DEL_COPY:
						editLayout.setVisibility(View.VISIBLE);
						btnAddStrategy.setVisibility(View.GONE);
						break;
					case STRATEGY_EDIT_ORDER:
						moveDimLayout.setVisibility(View.VISIBLE);
						btnAddStrategy.setVisibility(View.GONE);
						break;
					default:
						btnAddStrategy.setVisibility(View.VISIBLE);
				}

			}
		} else {
			noStrategyLayout.setVisibility(View.VISIBLE);
			strategyContainer.setVisibility(View.GONE);
			btnAddStrategy.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Binds every widget by resource name and attaches its listeners, then builds the group combo
	 * and the list from the current groupMap. refreshView calls it again after reloading storage,
	 * so it must tolerate running more than once.
	 */
	public void initStrategyLoadView() {
		// When signed in, the standalone title bar is hidden.
		if(getCondTabBarController().userId != null) {
			int rlTitleBarId = context.getResources().getIdentifier("rl_title_bar", "id", context.getPackageName());
			ViewGroup rlTitleBar = (ViewGroup) rootView.findViewById(rlTitleBarId);
			rlTitleBar.setVisibility(View.GONE);
		}
		
		int title_tv_id = context.getResources().getIdentifier("tv_title", "id", context.getPackageName());
		TextView title_tv = (TextView) rootView.findViewById(title_tv_id);
		
		int title_btn_id = context.getResources().getIdentifier("title_back", "id", context.getPackageName());
		btnBack = (Button) rootView.findViewById(title_btn_id);

		int filter_id = context.getResources().getIdentifier("ed_filter", "id", context.getPackageName());
		filterEditText = (DREditText) rootView.findViewById(filter_id);

		int filter_del_btn_id = context.getResources().getIdentifier("btn_clear", "id", context.getPackageName());
		btnFilterClear = (Button) rootView.findViewById(filter_del_btn_id);
		// The clear button stays invisible until the filter watcher sees text.
		btnFilterClear.setVisibility(View.INVISIBLE);
		
		int stepbtn_id = context.getResources().getIdentifier("btn_step", "id", context.getPackageName());
		stepCheckBox = (CheckBox) rootView.findViewById(stepbtn_id);
		// The box is checked before its listener is attached, so this initial state does not
		// change m_bShowDes. m_bShowDes keeps its field value until the user toggles the box.
		stepCheckBox.setChecked(true);
		stepCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				m_bShowDes = isChecked;
				// The adapter is redrawn so that rows pick up the new m_bShowDes value.
				strategyListView.adapter.notifyDataSetChanged();
			}
		});
		
		int tvexplain_id = context.getResources().getIdentifier("tv_explain", "id", context.getPackageName());
		tvExplain = (TextView) rootView.findViewById(tvexplain_id);
		tvExplain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the explanation text toggles the box, which fires the checked listener
				// above.
				stepCheckBox.setChecked(!stepCheckBox.isChecked());
			}
		});
		
		int grpComboBox_id = context.getResources().getIdentifier("cmb_group", "id", context.getPackageName());
		groupComboBox = (DRComboBox) rootView.findViewById(grpComboBox_id);

		int strategyLayout_id = context.getResources().getIdentifier("ll_strategy", "id", context.getPackageName());
		strategyContainer = (ViewGroup) rootView.findViewById(strategyLayout_id);

		int addStrategy_id = context.getResources().getIdentifier("btn_add_strategy", "id", context.getPackageName());
		btnAddStrategy = (Button) rootView.findViewById(addStrategy_id);
		btnAddStrategy.setBackground(CondUtil.getFillShapeDrawable(CondUtil.DEEPORANGE_DEEPGREEN, 0.0F));
		CondUtil.setButton_UI(btnAddStrategy, -1, 75, 3);
		
		btnAddStrategy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null name with edit set to true takes the "create new" path of
				// openCondCompoundViewTab when signed in.
				openCondCompoundViewTab(null, true);
			}
		});

		int editLay_id = context.getResources().getIdentifier("ll_edit", "id", context.getPackageName());
		editLayout = (LinearLayout) rootView.findViewById(editLay_id);
		
		int deletebtn_id = context.getResources().getIdentifier("btn_delete", "id", context.getPackageName());
		btnDelete = (Button) rootView.findViewById(deletebtn_id);
		btnDelete.setTextColor(CondUtil.getDisableColor(Color.BLACK));
		btnDelete.setBackground(CondUtil.getFillShapeDrawable(CondUtil.GRAY, 0.0F, true));
		// Delete, copy and move start disabled. setEnableEditButton enables them once the list
		// view's checked map is non-empty.
		btnDelete.setEnabled(false);
		
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Deletion goes through the same group-item request as copy and move, using action
				// "D" and an empty group name. The reply's toast and cleanup happen in
				// checkResultToast.
				final CustomAlertDialog alertDialog = new CustomAlertDialog(CondUtil.getActivity());
				alertDialog.setTitle("전략 삭제");
				alertDialog.setMessage("선택된 전략을 삭제하시겠습니까?");
				alertDialog.setNoButton("아니오", null);
				alertDialog.setYesButton("예", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						pendingAction = "D";
						saveStrategyCopy_TR(pendingAction, "");
						arg0.dismiss();
					}
				});
				alertDialog.show();
			}
		});
		CondUtil.setButton_UI(btnDelete, -1, 75, 3);
		
		int copybtn_id = context.getResources().getIdentifier("btn_copy", "id", context.getPackageName());
		btnCopy = (Button) rootView.findViewById(copybtn_id);
		btnCopy.setBackground(CondUtil.getFillShapeDrawable(CondUtil.DARKGRAY, 0.0F, true));
		btnCopy.setEnabled(false);
		btnCopy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Copy and move both open the group picker with their action code. The request is
				// sent only after the user picks a group and confirms.
				showGroupSelectDialog("C");
			}
		});
		CondUtil.setButton_UI(btnCopy, -1, 75, 3);
		
		int movebtn_id = context.getResources().getIdentifier("btn_move", "id", context.getPackageName());
		btnMove = (Button) rootView.findViewById(movebtn_id);
		btnMove.setBackground(CondUtil.getFillShapeDrawable(CondUtil.DEEPORANGE_DEEPGREEN, 0.0F, true));
		btnMove.setEnabled(false);
		btnMove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showGroupSelectDialog("M");
			}
		});
		CondUtil.setButton_UI(btnMove, -1, 75, 3);
		
		int moveDimId = context.getResources().getIdentifier("ll_move_dim_bottom", "id", context.getPackageName());
		moveDimLayout = (LinearLayout) rootView.findViewById(moveDimId);
		CondUtil.setLayout_UI(moveDimLayout, -1, 75);
		
		int topupId = context.getResources().getIdentifier("ll_topup", "id", context.getPackageName());
		LinearLayout topuplayout = (LinearLayout) rootView.findViewById(topupId);
		topuplayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The four reorder targets differ only in the direction string passed to
				// moveCheckedStrategies.
				moveCheckedStrategies("TOP");
			}
		});
		
		int bottomdownId = context.getResources().getIdentifier("ll_bottomdown", "id", context.getPackageName());
		LinearLayout bottomdownlayout = (LinearLayout) rootView.findViewById(bottomdownId);
		bottomdownlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveCheckedStrategies("BOTTOM");
			}
		});
		
		int upId = context.getResources().getIdentifier("ll_up", "id", context.getPackageName());
		LinearLayout uplayout = (LinearLayout) rootView.findViewById(upId);
		uplayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveCheckedStrategies("UP");
			}
		});
		
		int downId = context.getResources().getIdentifier("ll_down", "id", context.getPackageName());
		LinearLayout downlayout = (LinearLayout) rootView.findViewById(downId);
		downlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveCheckedStrategies("DOWN");
			}
		});
		
		int nolayoutId = context.getResources().getIdentifier("ll_no_strategy", "id", context.getPackageName());
		noStrategyLayout = (LinearLayout) rootView.findViewById(nolayoutId);
		
		int condCompound_id = context.getResources().getIdentifier("btn_cond_compound", "id", context.getPackageName());
		btnCondCompound = (Button) rootView.findViewById(condCompound_id);
		btnCondCompound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openCondCompoundViewTab(null, true);	
			}
		});
		btnCondCompound.setBackground(CondUtil.getFillShapeDrawable(CondUtil.DEEPORANGE_DEEPGREEN, 4.0F));
		
		int groupModify_id = context.getResources().getIdentifier("btn_group_modify", "id", context.getPackageName());
		btnGroupModify = (Button) rootView.findViewById(groupModify_id);
		btnGroupModify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openStrategyGroupView();
			}
		});
		
		int rate_id = context.getResources().getIdentifier("cmb_rate", "id", context.getPackageName());
		rateComboBox = (DRComboBox)this.rootView.findViewById(rate_id);
		// These defaults match the initial selection made in initRateComboBox (key "7" paired with
		// label "현재"). The first rate change is therefore compared against the right label.
		rateLabel = "현재";
		rateKey = "7";
		
		int radiomy_id = context.getResources().getIdentifier("radio_my", "id", context.getPackageName());
		btnMy = (Button) rootView.findViewById(radiomy_id);
		btnMy.setSelected(true);
		btnMy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The two buttons act as one radio pair: each click selects itself, deselects the
				// other and asks the controller for list 0 or 1.
				btnMy.setSelected(true);
				btnRecommend.setSelected(false);
				
				getCondTabBarController().requestMyStrategyList(0);
			}
		});
		
		int radioRecommendId = context.getResources().getIdentifier("radio_eugene", "id", context.getPackageName());
		btnRecommend = (Button) rootView.findViewById(radioRecommendId);
		btnRecommend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnMy.setSelected(false);
				btnRecommend.setSelected(true);
				
				getCondTabBarController().requestMyStrategyList(1);
			}
		});
		
		filterEditText.setSingleLine(true);
		filterEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		filterEditText.setFocusableInTouchMode(true);
		filterEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence fil, int start, int before, int count) {
				// Typing runs the adapter's Filter on the displayed rows. Emptying the field
				// rebuilds the rows from groupMap and narrows them back to m_strSelectedKey. For
				// example, typing "a" filters the rows, and deleting it restores the selected
				// group's full list.
				if (fil.length() > 0) {
					strategyListView.adapter.clearData();
					strategyListView.adapter.getFilter().filter(fil);
					
					btnFilterClear.setVisibility(View.VISIBLE);
					btnFilterClear.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Setting empty text re-enters onTextChanged with length 0, which
							// restores the unfiltered list. Hiding the button here keeps it in
							// step with that path.
							filterEditText.setText("");
							btnFilterClear.setVisibility(View.INVISIBLE);
						}
					});
				} else {
					initStrategyList();
					updateStrategyList(m_strSelectedKey);
				}
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
		});
		
		// The combo and the list are built from whatever groupMap holds at this point. refreshView
		// loads local storage before calling this method, so the rebuild there sees fresh data.
		initGroupComboBox();
		initStrategyList();
		
		CondUtil.setGlobalFont((ViewGroup) rootView);
		
		// In local mode the stored groups are read here, after the combo and list were built. The
		// rate combo is configured only when signed in.
		if(getCondTabBarController().userId == null) {
			loadUserStrategyStorage();
		} else {
			initRateComboBox();
		}
	}
	
	/**
	 * keys and labels are parallel arrays, so index i of one pairs with index i of the other, for
	 * example "7" with "현재". On a change, all rates are cleared when the label differs, the new
	 * key and label are stored, the list's selected row is reset, and a batch analysis is
	 * requested if CondUtil.isLoadAll is set.
	 */
	public void initRateComboBox() {
		String[] keys = {"7", "0", "1", "2", "3", "4", "5"};
		String[] labels = {"현재", "2개월", "1개월", "2주", "1주", "3일", "전일"};
		rateComboBox.setComboTextSize(12.0F);
		rateComboBox.setKeys(keys, labels);
		rateComboBox.setSelectedValueByKey("7");
		rateComboBox.setBottomViewTitle("조회기간 변경");
		rateComboBox.setOnChangeValueListener(new DRComboBox.ValueChangeListener() {
			@Override
			public void comboBoxValueChanged(String arg0, String arg1, Object arg2) {
				// Labels are compared, not keys, so picking the entry that is already shown keeps
				// the existing rates.
				if(!rateLabel.equals(arg1)) {
					clearStrategyRate(-1);
				}
				rateLabel = arg1;
				rateKey = arg0;
				strategyListView.m_nSelectRow = -1;
				if(CondUtil.isLoadAll) {
					requestStrategyAllAnal();
				}
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	public void initStrategyList() {
		if (strategyContainer == null) {
			return;// it makes exception
		}

		Object[] mapKeys = groupMap.keySet().toArray();
		String[] keys = Arrays.copyOf(mapKeys, mapKeys.length, String[].class);
		ArrayList<StrategyItem> strgList = new ArrayList<StrategyItem>();
		
		for (int k = 0; k < keys.length; k++) {
			ArrayList<StrategyItem> gstrgList = (ArrayList<StrategyItem>) groupMap.get(keys[k]);
			for (int i = 0; i < gstrgList.size(); i++) {
				strgList.add(gstrgList.get(i));
			}
		}

		if(strategyListView == null) {
			// The list view receives this view so that it can call back into it.
			strategyListView = new StrategyListView2(context, strgList, this);
			strategyContainer.addView(strategyListView);
			
			strategyListView.setAdapter(strategyListView.adapter);
		} else {
			strategyListView.setData(strgList);
			strategyListView.adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Rebuilds the whole popup from storage while keeping the selected group. The key is read
	 * before the rebuild and selected again afterwards, so the list ends up showing the same
	 * group.
	 */
	public void refreshView() {
		if (groupComboBox != null) {
			selectedGroupKey = groupComboBox.getSelectedKey();
		}

		noStrategyLayout.setVisibility(View.GONE);

		// The adapter is emptied before reloading so that stale rows are not shown while the
		// rebuild runs.
		strategyListView.adapter.clear();
		loadUserStrategyStorage();
		initStrategyLoadView();

		if (groupComboBox != null) {
			groupComboBox.setSelectedValueByKey(selectedGroupKey);
			updateStrategyList(selectedGroupKey);
		}
	}
	
	/**
	 * Replaces groupMap with the stored group list. groupOrderList is not changed here.
	 */
	public void loadUserStrategyStorage() {
		groupMap = CondUtil.loadStrategyGroupList(0);
	}
	
	@SuppressWarnings("unchecked")
	public void initGroupComboBox() {
		if (groupComboBox == null) {
			return;// it makes exception
		}

		Object[] mapKeys = groupMap.keySet().toArray();
		String[] keys = Arrays.copyOf(mapKeys, mapKeys.length, String[].class);
		// The arrays are sized from groupMap but may be filled from groupOrderList, so the two are
		// expected to name the same groups.
		String labels[] = new String[keys.length + 1];
		String origKeys[] = new String[keys.length + 1];
		int allcnt = 0;

		if (groupOrderList != null && groupOrderList.size() > 0) {
			for (int i = 0; i < groupOrderList.size(); i++) {
				String strgGrpNm = groupOrderList.get(i);
				int strgCnt = ((ArrayList<StrategyItem>) groupMap.get(strgGrpNm)).size();
				allcnt += strgCnt;
				origKeys[i + 1] = strgGrpNm;
				labels[i + 1] = strgGrpNm + " (" + strgCnt + ")";
			}
		} else {
			for (int i = 0; i < keys.length; i++) {
				String strgGrpNm = keys[i];
				int strgCnt = ((ArrayList<StrategyItem>) groupMap.get(strgGrpNm)).size();
				allcnt += strgCnt;
				origKeys[i + 1] = strgGrpNm;
				labels[i + 1] = strgGrpNm + " (" + strgCnt + ")";
			}
		}

		labels[0] = "전체전략" + " (" + allcnt + ")";
		origKeys[0] = "전체전략";
		if (labels.length > 0) {
			groupComboBox.setKeys(origKeys, labels);
		}

		// Picking a group rebuilds the list for that key and remembers it, so refreshView can
		// select it again.
		groupComboBox.setOnChangeValueListener(new DRComboBox.ValueChangeListener() {
			@Override
			public void comboBoxValueChanged(String arg0, String arg1, Object arg2) {
				updateStrategyList(arg0);
				selectedGroupKey = arg0;
			}
		});
	}

	@SuppressWarnings("unchecked")
	public void updateStrategyList(String grpNm) {
		m_strSelectedKey = grpNm;
		if (grpNm.equals("전체전략")) {
			// Choosing the all-strategies key also tells the controller to show all strategies,
			// but only while the controller reports total-strategy mode.
			if (getCondTabBarController().isTotalStrategyMode())
				getCondTabBarController().setAllStrategy();
		}

		if (strategyContainer == null) {
			return;// it makes exception
		}

		ArrayList<StrategyItem> strgList = new ArrayList<StrategyItem>();

		if (grpNm.equals("전체전략")) {
			// For all strategies, the groups are concatenated in groupOrderList order when one
			// exists, and otherwise in HashMap key order.
			if (groupOrderList != null && groupOrderList.size() > 0) {
				for (int k = 0; k < groupOrderList.size(); k++) {
					String groupName = groupOrderList.get(k);
					ArrayList<StrategyItem> gstrgList = (ArrayList<StrategyItem>) groupMap.get(groupName);
					for (int i = 0; i < gstrgList.size(); i++) {
						strgList.add(gstrgList.get(i));
					}
				}
			} else {
				Object[] mapKeys = groupMap.keySet().toArray();
				String[] keys = Arrays.copyOf(mapKeys, mapKeys.length, String[].class);
				for (int k = 0; k < keys.length; k++) {
					ArrayList<StrategyItem> gstrgList = (ArrayList<StrategyItem>) groupMap.get(keys[k]);
					for (int i = 0; i < gstrgList.size(); i++) {
						strgList.add(gstrgList.get(i));
					}
				}
			}
		} else {
			ArrayList<StrategyItem> gstrgList = (ArrayList<StrategyItem>) groupMap.get(grpNm);
			// When the key is not in groupMap, the method returns and the list view keeps its
			// current rows.
			if (gstrgList == null || gstrgList.size() < 0) {
				return;
			} else {
				for (int i = 0; i < gstrgList.size(); i++) {
					strgList.add(gstrgList.get(i));
				}
			}
		}
		
		// drop the first entry that has no title
		for(int i=0; i<strgList.size(); i++) {
			StrategyItem item = strgList.get(i);
			// A null title and an empty title both count as missing. Removing inside the index
			// loop works only because of the break that follows.
			if(item.strTitle == null || item.strTitle.length() < 1) {
				strgList.remove(item);
				break;
			}
		}
		
		// strgList is a fresh ArrayList, so the removal above changes only the displayed copy and
		// never the lists inside groupMap.
		strategyListView.setData(strgList);

		strategyListView.adapter.notifyDataSetChanged();
	}

	/**
	 * Switches between the user's and the recommended maps only when the flag changes. It then
	 * clears any filter text and rebuilds the list. Clearing the text fires the watcher, which
	 * rebuilds once for the old m_strSelectedKey before the explicit rebuild for grpNm.
	 */
	public void updateStrategyList(String grpNm, boolean bUser) {
		if (m_bUser != bUser) {
			m_bUser = bUser;
			if (bUser) {
				groupMap = getCondTabBarController().userStrategyGroupMap;
				groupOrderList = getCondTabBarController().userStrategyGroupOrderList;
			} else {
				groupMap = getCondTabBarController().g_recommendStrategyGroupMap;
				groupOrderList = getCondTabBarController().g_recommendStrategyGroupOrderList;
			}
		}
		if (filterEditText.getText().length() > 0) {
			filterEditText.setText("");
		}
		updateStrategyList(grpNm);
		updateEditVisibility();
	}
	
	/**
	 * The three edit buttons follow whether anything is checked. The boolean passed to
	 * getFillShapeDrawable is true in the disabled branch and false in the enabled one, and only
	 * the delete button's text colour is changed as well.
	 */
	public void setEnableEditButton() {
		boolean enable = strategyListView.m_checkedCondList.size() > 0;
		
		if (enable) {
			btnDelete.setTextColor(Color.BLACK);
			btnDelete.setBackground(CondUtil.getFillShapeDrawable(CondUtil.GRAY, 0.0F, false));
			btnCopy.setBackground(CondUtil.getFillShapeDrawable(CondUtil.DARKGRAY, 0.0F, false));
			btnMove.setBackground(CondUtil.getFillShapeDrawable(CondUtil.DEEPORANGE_DEEPGREEN, 0.0F, false));
			btnDelete.setEnabled(true);
			btnCopy.setEnabled(true);
			btnMove.setEnabled(true);
		} else {
			btnDelete.setTextColor(CondUtil.getDisableColor(Color.BLACK));
			btnDelete.setBackground(CondUtil.getFillShapeDrawable(CondUtil.GRAY, 0.0F, true));
			btnCopy.setBackground(CondUtil.getFillShapeDrawable(CondUtil.DARKGRAY, 0.0F, true));
			btnMove.setBackground(CondUtil.getFillShapeDrawable(CondUtil.DEEPORANGE_DEEPGREEN, 0.0F, true));
			btnDelete.setEnabled(false);
			btnCopy.setEnabled(false);
			btnMove.setEnabled(false);
		}
	}
	
	/**
	 * Leaving edit mode undoes whatever the current mode set up. Leaving DEL_COPY greys the
	 * buttons, and leaving ORDER sends the new order if asked to. Both clear the checks and
	 * re-enable the period picker. Entering edit mode always selects DEL_COPY, never ORDER.
	 */
	public void setStrategyEditMode(boolean bEditMode, boolean bSaveGroupOrderMode) {
		if(!bEditMode) {
			switch (editMode) {
			case STRATEGY_EDIT_NONE:
				break;
			case STRATEGY_EDIT_DEL_COPY:
				btnDelete.setTextColor(CondUtil.getDisableColor(Color.BLACK));
				btnDelete.setBackground(CondUtil.getFillShapeDrawable(CondUtil.GRAY, 0.0F, true));
				btnCopy.setBackground(CondUtil.getFillShapeDrawable(CondUtil.DARKGRAY, 0.0F, true));
				btnMove.setBackground(CondUtil.getFillShapeDrawable(CondUtil.DEEPORANGE_DEEPGREEN, 0.0F, true));
				break;
			case STRATEGY_EDIT_ORDER:
				if (bSaveGroupOrderMode) {

					// The new order is sent as the displayed titles joined by "|SEP|", so rows X,
					// Y and Z become "X|SEP|Y|SEP|Z". The code 9 and the last row's group name are
					// passed along with it.
					int nGrpCnt = strategyListView.adapter.items.size();

					if (nGrpCnt > 0) {
						String sGrpName = "";
						StrategyItem g = null;
						for (int i = 0; i < strategyListView.adapter.items.size(); i++) {
							g = strategyListView.adapter.items.get(i);
							if (i == 0)
								sGrpName = g.strTitle;
							else
								sGrpName += "|SEP|" + g.strTitle;
						}

						// g is non-null whenever the count above was positive, because the loop
						// has then run at least once.
						if (g != null) {
							getCondTabBarController().saveStrategyGroupOrder_TR(9, sGrpName, g.strGroupName);
						}
					}
				}
				break;
			default:
				break;
			}
			// Checks are dropped on any exit from edit mode, so a later mode starts with the
			// delete/copy/move buttons' source empty.
			strategyListView.m_checkedCondList.clear();
			rateComboBox.setEnabled(true);
		}
		
		if(bEditMode) {
			editMode = STRATEGY_EDIT_DEL_COPY;
			rateComboBox.setEnabled(false);
		} else {
			editMode = STRATEGY_EDIT_NONE;
		}
		
		updateEditVisibility();
		strategyListView.setListViewType(editMode);
	}
	
	/**
	 * Enters reorder mode. Leaving it goes through setStrategyEditMode(false, …), whose second
	 * argument decides whether the new order is saved.
	 */
	public void setStrategyOrderMode() {
		editMode = STRATEGY_EDIT_ORDER;
		updateEditVisibility();
		strategyListView.setListViewType(editMode);
		
		rateComboBox.setEnabled(false);
	}
	
	public void hideKeyboard() {
		filterEditText.hideKeyboard();
	}
	
	/**
	 * saveMode is cleared before the group menu opens.
	 */
	public void openStrategyGroupView() {
		getCondTabBarController().saveMode = false;
		getCondTabBarController().openMenu(CondTabBarView.MENU_STRATEGY_GROUP);
	}

	/**
	 * Adopts the controller's current maps for the active source. For the user's own list, a
	 * selected group that no longer exists falls back to the first group in the order list before
	 * the rows are rebuilt. The recommended branch swaps the maps without rebuilding the rows
	 * here.
	 */
	public void setMyStrategyList(byte[] data) {
		if(m_bUser) {
			groupMap = getCondTabBarController().userStrategyGroupMap;
			groupOrderList = getCondTabBarController().userStrategyGroupOrderList;
			if(!m_strSelectedKey.equals("전체전략")) {
				if(m_strSelectedKey != null && m_strSelectedKey.length() > 0) {
					// Falling back needs a non-empty groupOrderList, because get(0) throws on an
					// empty list.
					if(groupMap.get(m_strSelectedKey) == null)
						m_strSelectedKey = groupOrderList.get(0);
				}
			}
			
			updateStrategyList(m_strSelectedKey);
		} else {
			groupMap = getCondTabBarController().g_recommendStrategyGroupMap;
			groupOrderList = getCondTabBarController().g_recommendStrategyGroupOrderList;
		}
		updateEditVisibility();
	}

	/**
	 * Each analysis reply advances the queue by one: the head is removed and the new head, if any,
	 * is requested. With a queue of a, b and c, the reply for a leads to a request for b, and so
	 * on until the queue is empty.
	 */
	public void setStrategyAnal(byte[] data) {
		strategyListView.setStrategyAnal(data);

		if(pendingAnalList.size() > 0) {
			pendingAnalList.remove(0);
		}
		
		if(pendingAnalList.size() > 0)
			requestStrategyAnal(pendingAnalList.get(0));
	}
	
	public void setStrategyAlarm(byte[] data) {
		strategyListView.setStrategyAlarm(data);
	}

	@SuppressWarnings("unchecked")
	public boolean deleteStrategyStorage(String group, String name) {
		boolean result = false;
		String message = "";
		String id = getCondTabBarController().userId;
		if(id == null) {
			String path = CondUtil.getUserStrategySaveDirectory();
			path += "/" + group + "/" + name + ".xml";

			Log.d("Delete Strategy", "Path: " + path);

			File delfile = new File(path);
			boolean exists = delfile.exists();

			if (!exists) {
				message = "삭제 할 파일이 없습니다.";
			} else {
				result = true;
				// The message is set before the attempt, so a failed delete() still shows a
				// meaningful alert.
				message = "파일 에러가 발생하였습니다.";
			}

			if (result) {
				result = delfile.delete();
			}

			if (!result) {
				CustomAlertDialog alertDialog = new CustomAlertDialog(CondUtil.getActivity());
				alertDialog.setTitle("전략 삭제");
				alertDialog.setMessage(message);
				alertDialog.setOkButton("확인", null);
				alertDialog.show();
			}
		} else {
			ArrayList<StrategyItem> groupList = (ArrayList<StrategyItem>) groupMap.get(group);
			for(int i=0; i<groupList.size(); i++) {
				StrategyItem item = groupList.get(i);
				if(name.equals(item.strTitle)) {
					getCondTabBarController().saveStrategy_TR(item, 1, "", "", "");
				}
			}
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public boolean changeStrategyName(String group, String oldName, String newName) {
		boolean result = false;
		String message = "";
		String id = getCondTabBarController().userId;
		if(id == null) {
			String path = CondUtil.getUserStrategySaveDirectory();
			String oldPath = path + "/" + group + "/" + oldName + ".xml";
			String newPath = path + "/" + group + "/" + newName + ".xml";

			Log.d("Change Strategy", "Old Path: " + oldPath);
			Log.d("Change Strategy", "New Path: " + newPath);

			File oldFile = new File(oldPath);
			File newFile = new File(newPath);

			result = !oldPath.equals(newPath);

			if (newFile.exists()) {
				result = false;
				message = "중복되는 파일이 있습니다.";
			} else {
				message = "파일 에러가 발생하였습니다.";
			}
			
			if(!CondUtil.isValidFileName(newName)) {
				result = false;
				message = "파일명 올바르지 않습니다.";
			}

			if (result) {
				result = oldFile.renameTo(newFile);
			}

			if (!result) {
				CustomAlertDialog alertDialog = new CustomAlertDialog(CondUtil.getActivity());
				alertDialog.setTitle("전략명 변경");
				alertDialog.setMessage(message);
				alertDialog.setOkButton("확인", null);
				alertDialog.show();
			}
		} else {
			ArrayList<StrategyItem> groupList = (ArrayList<StrategyItem>) groupMap.get(group);
			for(int i=0; i<groupList.size(); i++) {
				StrategyItem item = groupList.get(i);
				if(oldName.equals(item.strTitle)) {
					// Signed in, a rename is sent as mode 4 with the new name and an empty group.
					// The method returns false.
					getCondTabBarController().saveStrategy_TR(item, 4, newName, "", "");
				}
			}
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public boolean changeStrategyGroup(String prev, String group, String name) {
		boolean result = false;
		String message = "";
		String id = getCondTabBarController().userId;
		if(id == null) {
			String path = CondUtil.getUserStrategySaveDirectory();
			try {
				File newdir = new File(path, group);
				newdir.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
			}
			String oldPath = path + "/" + prev + "/" + name + ".xml";
			String newPath = path + "/" + group + "/" + name + ".xml";

			Log.d("Change Strategy", "Old Path: " + oldPath);
			Log.d("Change Strategy", "New Path: " + newPath);

			File oldFile = new File(oldPath);
			File newFile = new File(newPath);

			result = !oldPath.equals(newPath);

			if (newFile.exists()) {
				result = false;
				message = "중복되는 파일이 있습니다.";
			} else {
				message = "파일 에러가 발생하였습니다.";
			}

			if (result) {
				result = oldFile.renameTo(newFile);
			}

			if (!result) {
				CustomAlertDialog alertDialog = new CustomAlertDialog(CondUtil.getActivity());
				alertDialog.setTitle("그룹 이동");
				alertDialog.setMessage(message);
				alertDialog.setOkButton("확인", null);
				alertDialog.show();
			}
		} else {
			ArrayList<StrategyItem> groupList = (ArrayList<StrategyItem>) groupMap.get(prev);
			for(int i=0; i<groupList.size(); i++) {
				StrategyItem item = groupList.get(i);
				if(name.equals(item.strTitle)) {
					getCondTabBarController().saveStrategy_TR(item, 4, name, group, "");
				}
			}
		}
		return result;
	}

	/**
	 * Hands the item to the controller, switches to tab 2 when editing, and starts verification.
	 * It then clicks back to close this popup.
	 */
	public void loadStrategy_TR(StrategyItem item) {
		getCondTabBarController().loadStrategy_TR(item, m_bEditMode);
		if (m_bEditMode)
			getCondTabBarController().selectTab(2);
		getCondTabBarController().loadVerify(item);
		btnBack.performClick();
	}

	@SuppressWarnings("unchecked")
	public void openCondCompoundViewTab(Object stragegyName, boolean isEdit) {
		m_bEditMode = isEdit;

		String id = getCondTabBarController().userId;
		if(id == null) {
			String key = (String) stragegyName;
			ArrayList<Map<Object, Object>> condList = CondUtil.loadStrategy(0, key);
			if (condList != null) {
				getCondTabBarController().condListView.setCondItemList(condList);
				getCondTabBarController().selectTab(2);
				
				btnBack.performClick();
			}
		} else {
			if (stragegyName == null) {
				// 종목조건식 생성
				getCondTabBarController().m_modifyItem = null;
				getCondTabBarController().bHasFocus = false;
				getCondTabBarController().openMenu(CondTabBarView.MENU_ALL_CONDITION);

				if (getCondTabBarController().condListView != null) {
					getCondTabBarController().condListView.clearCondList();
				}
			} else {
				String key = (String) stragegyName;
				// The pipes are escaped because split takes a regular expression, in which an
				// unescaped "|" means alternation.
				String[] params = key.split("\\|SEP\\|");
				if(params.length < 2) {
					return;
				}
				ArrayList<StrategyItem> groupList = (ArrayList<StrategyItem>) groupMap.get(params[0]);
				for(int i=0; i<groupList.size(); i++) {
					StrategyItem item = groupList.get(i);
					if(params[1].equals(item.strTitle)) {
						getCondTabBarController().checkModifyCondition(item);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Sends rate-analysis requests in packets of at most nMaxLoadCount rows. Because itemcnt is
	 * already capped at that limit, a positive limit always yields exactly one packet. For
	 * example, with 30 rows and a limit of 20, one packet carries rows 0 to 19. A second request
	 * marks whether the current period (key "7") is selected. Send exceptions are caught and
	 * ignored.
	 */
	public void requestStrategyAllAnal() {
		ArrayList<StrategyItem> list = strategyListView.adapter.items;
		int sendCnt = 0;
		int itemcnt = list.size() > CondUtil.nMaxLoadCount ? CondUtil.nMaxLoadCount : list.size();
		int pCnt = 0;
		pendingAnalList.clear();
		// Stepping by the limit from 0 below itemcnt queues only the first displayed row.
		for(int i=0; i<itemcnt; i+=CondUtil.nMaxLoadCount) {
			pendingAnalList.add(list.get(i));
		}

		while (sendCnt < itemcnt) {
			StrategyItem item;
			ItemListPacket sendData = new ItemListPacket();
			
			sendData.send.PeriodFlag = rateKey;

			int nRemCnt = sendCnt + CondUtil.nMaxLoadCount < itemcnt ? CondUtil.nMaxLoadCount : itemcnt - sendCnt;
			sendData.send.InCnt = Integer.toString(nRemCnt);
			
			for (int i = sendCnt; i < sendCnt + nRemCnt; i++) {
				item = list.get(pCnt++);
				UserRecord userRecord = new UserRecord();
				userRecord.UserID = getCondTabBarController().userId;
				userRecord.InsDate = item.strDate;
				userRecord.InsTime = item.strTime;
				userRecord.Seq = item.strSeq;
				userRecord.SysFlag = item.strUserFlag;
				sendData.send.itemList.add(userRecord);
			}

			UserProtocol userProtocol = getCondTabBarController().userProtocol;
			try {
				if (userProtocol != null) {
					userProtocol.requestCondData(CondUtil._TAG_CONDITION_ANAL, sendData.getPacketData());
				}
				
				Hashtable<String, String> param = new Hashtable<String, String>();
				if(rateKey.equals("7")) {
					param.put("curr", "1");
				} else {
					param.put("curr", "0");
				}
				userProtocol.requestInfo(CondUtil._TAG_CONDITION_ANAL_CURR, param);
			} catch (Exception e1) {
			}
			sendCnt += nRemCnt;
		}
	}

	/**
	 * Requests analysis for a single item. PeriodFlag is taken from the combo's current key
	 * instead of rateKey, and the loop adds exactly one record.
	 */
	public void requestStrategyAnal(StrategyItem item) {
		ItemListPacket sendData = new ItemListPacket();

		sendData.send.sMediagb = "M";
		sendData.send.PeriodFlag = rateComboBox.getSelectedKey();
		sendData.send.InCnt = Integer.toString(1);

		for (int j = 0; j < 1; j++) {
			UserRecord userRecord = new UserRecord();

			userRecord.UserID = getCondTabBarController().userId;
			userRecord.InsDate = item.strDate;
			userRecord.InsTime = item.strTime;
			userRecord.Seq = item.strSeq;
			userRecord.SysFlag = item.strUserFlag;
			sendData.send.itemList.add(userRecord);
		}

		UserProtocol userProtocol = getCondTabBarController().userProtocol;
		try {
			if (userProtocol != null) {
				userProtocol.requestCondData(CondUtil._TAG_CONDITION_ANAL, sendData.getPacketData());
			}
		} catch (Exception e1) {
		}
	}
	
	/**
	 * Sends the same fields as openAlarmPopup plus an "init" entry, built directly from the given
	 * item without any lookup.
	 */
	public void setStrategyAlarmInit(StrategyItem item) {
		UserProtocol userProtocol = getCondTabBarController().userProtocol;
		try {
			Hashtable<String, String> param = new Hashtable<String, String>();
			param.put("group", item.strGroupName);
			param.put("name", item.strTitle);
			param.put("date", item.strDate);
			param.put("time", item.strTime);
			param.put("seq", item.strSeq);
			param.put("userflag", item.strUserFlag);
			param.put("memo", item.strMemo);
			param.put("init", "init");
			if (userProtocol != null) {
				userProtocol.requestInfo(CondUtil._TAG_CONDITION_ALARM_POPUP, param);
			}
		} catch (Exception e1) {
		}
	}
	
	@SuppressWarnings("unchecked")
	public void openAlarmPopup(Object name) {
		String key = (String) name;
		String[] params = key.split("/");
		ArrayList<StrategyItem> groupList = (ArrayList<StrategyItem>) groupMap.get(params[0]);
		for(int i=0; i<groupList.size(); i++) {
			StrategyItem item = groupList.get(i);
			if(params[1].equals(item.strTitle)) {
				UserProtocol userProtocol = getCondTabBarController().userProtocol;
				try {
					Hashtable<String, String> param = new Hashtable<String, String>();
					param.put("group", item.strGroupName);
					param.put("name", item.strTitle);
					param.put("date", item.strDate);
					param.put("time", item.strTime);
					param.put("seq", item.strSeq);
					param.put("userflag", item.strUserFlag);
					param.put("memo", item.strMemo);
					if (userProtocol != null) {
						userProtocol.requestInfo(CondUtil._TAG_CONDITION_ALARM_POPUP, param);
					}
					break;
				} catch (Exception e1) {
				}
			}
		}
		hideKeyboard();
	}

	@SuppressWarnings("unchecked")
	public void openVerifyViewTab(Object param) {
		String key = (String) param;
		String[] params = key.split("/");
		ArrayList<StrategyItem> groupList = (ArrayList<StrategyItem>) groupMap.get(params[0]);
		for(int i=0; i<groupList.size(); i++) {
			StrategyItem item = groupList.get(i);
			if(params[1].equals(item.strTitle)) {
				getCondTabBarController().openVerifyViewTab(item);
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	public void openRatePopup(Object name) {
		String key = (String) name;
		String[] params = key.split("/");
		ArrayList<StrategyItem> groupList = (ArrayList<StrategyItem>) groupMap.get(params[0]);
		for(int i=0; i<groupList.size(); i++) {
			StrategyItem item = groupList.get(i);
			if(params[1].equals(item.strTitle)) {
				UserProtocol userProtocol = getCondTabBarController().userProtocol;
				try {
					Hashtable<String, String> param = new Hashtable<String, String>();
					param.put("group", item.strGroupName);
					param.put("name", item.strTitle);
					param.put("date", item.strDate);
					param.put("time", item.strTime);
					param.put("seq", item.strSeq);
					param.put("userflag", item.strUserFlag);
					param.put("memo", item.strMemo);
					if (userProtocol != null) {
						userProtocol.requestInfo(CondUtil._TAG_CONDITION_RATE_POPUP, param);
					}
					break;
				} catch (Exception e1) {
				}
			}
		}
		hideKeyboard();
	}
	
	@SuppressWarnings("unchecked")
	public void openStrategyShare(Object param) {
		String key = (String) param;
		String[] params = key.split("/");
		ArrayList<StrategyItem> groupList = (ArrayList<StrategyItem>) groupMap.get(params[0]);
		for(int i=0; i<groupList.size(); i++) {
			StrategyItem item = groupList.get(i);
			if(params[1].equals(item.strTitle)) {
				getCondTabBarController().openSharedView(item);
				break;
			}
		}
		hideKeyboard();
	}

	/**
	 * Rows are matched to checked entries by title, since the checked map is keyed by title. For
	 * UP, the scan is ascending and each checked row above index 0 is swapped with its
	 * predecessor. With rows A, B, C, D and B and D checked, swapping exchanges rows to give B, A,
	 * D, C. A checked row already at the edge is found on the first pass and returns before
	 * anything moves.
	 */
	private void moveCheckedStrategies(String target) {
		if (strategyListView.m_checkedCondList.size() <= 0) {
			return;
		}
		
		ArrayList<StrategyItem> list = strategyListView.getData();
		
		if(target.equals("UP")) {
			for(int i=0; i<list.size(); i++) {
				for (String key : strategyListView.m_checkedCondList.keySet()) {
					StrategyItem g = list.get(i);
					if (g.strTitle.equals(key)) {
						if (i > 0) {
							strategyListView.swapItems(i, i - 1);
						} else {
							return;
						}
						break;
					}
				}
			}
		} else if(target.equals("DOWN")) {
			for(int i=list.size()-1; i>=0; i--) {
				for (String key : strategyListView.m_checkedCondList.keySet()) {
					StrategyItem g = list.get(i);
					if (g.strTitle.equals(key)) {
						if (i < list.size() - 1) {
							strategyListView.swapItems(i, i + 1);
						} else {
							return;
						}
						break;
					}
				}
			}
		}else if(target.equals("TOP")) {
			// TOP walks downward and gives checked rows the targets 0, 1, 2 and so on in scan
			// order. BOTTOM gives them the last index, then the one before, and so on. The checked
			// rows therefore keep their relative order at the chosen end.
			int dstPos = 0;
			for(int i=0; i<list.size(); i++) {
				for (String key : strategyListView.m_checkedCondList.keySet()) {
					StrategyItem g = list.get(i);
					if (g.strTitle.equals(key)) {
						strategyListView.moveItems(i, dstPos);
						dstPos++;
						break;
					}
				}
			}
		}else if(target.equals("BOTTOM")) {
			int dstPos = list.size()-1;
			for(int i=list.size()-1; i>=0; i--) {
				for (String key : strategyListView.m_checkedCondList.keySet()) {
					StrategyItem g = list.get(i);
					if (g.strTitle.equals(key)) {
						strategyListView.moveItems(i, dstPos);
						dstPos--;
						break;
					}
				}
			}
		}
		
		// Reached only when no edge row blocked an UP or DOWN move.
		strategyListView.adapter.notifyDataSetChanged();
	}

	/**
	 * Lists the user's group order list even when the recommended source is shown. The click
	 * listener is attached after show(), and a still-open earlier picker is dismissed first.
	 */
	private void showGroupSelectDialog(final String action) {
		if (strategyListDialog != null && strategyListDialog.isShowing()) {
			strategyListDialog.dismiss();
		}

		strategyListDialog = new BottomDialog(CondUtil.getActivity(), 0);
		strategyListDialog.setCondTabBarController(getCondTabBarController());
		strategyListDialog.setTitle("그룹");
		strategyListDialog.setCondListView(getCondTabBarController().userStrategyGroupOrderList);
		strategyListDialog.setCondTabBarController(getCondTabBarController());

		strategyListDialog.show();

		strategyListDialog.setOnClickListItemListener(new StrategyListClickListener(this, action));
	}

	public void requestAlarm() {
		getCondTabBarController().requestAlarm();
	}

	/**
	 * Identifies the source and target strategies by date, time and sequence, with the system flag
	 * fixed to "U". Only the target date has its dashes removed, so a value like "x-y-z" is sent
	 * as "xyz".
	 */
	public void changeStrategy_TR(StrategyItem soruce, StrategyItem target) {
		ChangeStrategyRequest sendData = new ChangeStrategyRequest();

		String id = getCondTabBarController().userId;
		sendData.send.UserID = id;
		sendData.send.InsDate = soruce.strDate;
		sendData.send.InsTime = soruce.strTime;
		sendData.send.Seq = soruce.strSeq;
		sendData.send.SysFlag = "U";
		
		sendData.send.TargetDate = target.strDate.replace("-", "");
		sendData.send.TargetTime = target.strTime;
		sendData.send.TargetSeq = target.strSeq;
		sendData.send.TargetSysFlag = "U";

		UserProtocol userProtocol = getCondTabBarController().userProtocol;
		try {
			if (userProtocol != null) {
				userProtocol.requestCondData(CondUtil._TAG_CONDITION_MOVE, sendData.getPacketData());
			}
		} catch (Exception e1) {
		}
	}
	
	@SuppressWarnings("unchecked")
	public void clearStrategyRate(int index) {
		ArrayList<StrategyItem> list = strategyListView.adapter.items;
		if(index == -1) {
			ArrayList<String> groupList = groupOrderList;
			if (groupList != null && groupList.size() > 0) {
				for (int k = 0; k < groupOrderList.size(); k++) {
					String groupName = groupOrderList.get(k);
					ArrayList<StrategyItem> gstrgList = (ArrayList<StrategyItem>) groupMap.get(groupName);
					if(gstrgList != null && gstrgList.size() > 0) {
						for(int i=0; i<gstrgList.size(); i++) {
							StrategyItem item = gstrgList.get(i);
							item.strRate = "";
						}
					}
				}
			}
		} else {
			list.get(index).strRate = "";
		}
		strategyListView.adapter.notifyDataSetChanged();
	}
	
	@SuppressWarnings("unchecked")
	public void onChangeStrategyGroup(final String group, final String name) {
		final ConfirmDialog confirmDlg = new ConfirmDialog(CondUtil.getActivity());
		Object[] mapKeys = groupMap.keySet().toArray();
		String[] keys = Arrays.copyOf(mapKeys, mapKeys.length, String[].class);
		String labels[] = new String[keys.length];
		String origKeys[] = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			String strgGrpNm = keys[i];
			int strgCnt = ((ArrayList<StrategyItem>) groupMap.get(strgGrpNm)).size();
			origKeys[i] = strgGrpNm;
			labels[i] = strgGrpNm + " (" + strgCnt + ")";
		}
		
		final DRComboBox groupCombo = new DRComboBox(confirmDlg.getContext(), origKeys, labels);
		groupCombo.setSelectedValueByKey(group);
		groupCombo.setParent(confirmDlg.getLayout());
		groupCombo.setIsOnWindow(true);
		confirmDlg.rlContent.addView(groupCombo);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)CondUtil.getPixel(224.0F), (int)CondUtil.getPixel(30.0F));
		groupCombo.setLayoutParams(params);
		confirmDlg.setTitle("그룹 이동");
		confirmDlg.setNoButton("취소", null);
		confirmDlg.setYesButton("확인", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				String selectedGroup = groupCombo.getSelectedKey();
				if(!selectedGroup.isEmpty()) {
					boolean ret = changeStrategyGroup(group, selectedGroup, name);
					if(ret) {
						loadUserStrategyStorage();
						refreshView();
					}
					
				}
				arg0.dismiss();
			}
		});
		confirmDlg.show();
	}
	
	/**
	 * An empty new name is ignored. The local reload runs only when the rename returns true, which
	 * happens only in local mode.
	 */
	public void onChangeStrategyName(final String group, final String name) {
		final ConfirmDialog confirmDlg = new ConfirmDialog(CondUtil.getActivity());
		final DREditText title = new DREditText(CondUtil.getActivity());
		title.setSingleLine();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)CondUtil.getPixel(200.0F), (int)CondUtil.getPixel(30.0F));
		title.setLayoutParams(params);
		confirmDlg.rlContent.addView(title);
		confirmDlg.setTitle("전략명 변경");
		confirmDlg.setNoButton("취소", null);
		confirmDlg.setYesButton("확인", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				String newname = title.getText().toString();
				if(!newname.isEmpty()) {
					boolean ret = changeStrategyName(group, name, newname);
					if(ret) {
						loadUserStrategyStorage();
						refreshView();
					}
				}

				arg0.dismiss();
			}
		});
		confirmDlg.show();
	}

	/**
	 * Asks for confirmation, then deletes, reloading the view only when deleteStrategyStorage
	 * returns true.
	 */
	public void onDeleteStrategyStorage(final String group, final String name){
		final CustomAlertDialog alertDialog = new CustomAlertDialog(CondUtil.getActivity());
		alertDialog.setTitle("전략 삭제");
		alertDialog.setMessage("해당 전략을 삭제하시겠습니까?");
		alertDialog.setNoButton("아니오", null);
		alertDialog.setYesButton("예", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				boolean ret = deleteStrategyStorage(group, name);
				if(ret) {
					loadUserStrategyStorage();
					refreshView();
				}
				arg0.dismiss();
			}
		});
		alertDialog.show();
		hideKeyboard();
	}
	
	/**
	 * Acts only on the result "1". Several checked entries give a count message, and one gives
	 * that entry's title. Afterwards the pending action and checks are cleared and the buttons
	 * greyed, while any other result leaves that state in place.
	 */
	public void checkResultToast(String resultStr) {
		if(resultStr.equals("1")) {
			if (strategyListView.m_checkedCondList.size() > 1) {
				String sAction = "";
				if (pendingAction.equals("M")) {
					sAction = "이동";
				} else if (pendingAction.equals("C")) {
					sAction = "복사";
				} else if (pendingAction.equals("D")) {
					sAction = "삭제";
				}

				String msg = "전략 " + strategyListView.m_checkedCondList.size() + "개가 " + sAction + "되었습니다.";
				Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
			} else if (strategyListView.m_checkedCondList.size() == 1) {
				String sAction = "";
				String sName = "";
				for (String key : strategyListView.m_checkedCondList.keySet()) {
					StrategyItem g = strategyListView.m_checkedCondList.get(key);
					sName = g.strTitle;
				}
				if (pendingAction.equals("M")) {
					sAction = "이동";
				} else if (pendingAction.equals("C")) {
					sAction = "복사";
				} else if (pendingAction.equals("D")) {
					sAction = "삭제";
				}

				String msg = sName + "이(가) " + sAction + "되었습니다.";
				Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
			}
			pendingAction = "";
			strategyListView.m_checkedCondList.clear();
			setEnableEditButton();
		}
	}
	
	/**
	 * Sends one record for each displayed row whose title is checked, in display order, using the
	 * checked map's item for the identifying fields. iCnt is the size of the checked map, and
	 * nothing is sent when that map is empty.
	 */
	public void saveStrategyCopy_TR(String sActionGb, String sGroupNM) {
		GroupItemPacket sendData = new GroupItemPacket();
		int size = strategyListView.m_checkedCondList.size();

		if (size > 0) {
			sendData.send.sActionGb = sActionGb;
			sendData.send.sGroupNM = sGroupNM;
			sendData.send.iCnt = Integer.toString(size);

			ArrayList<StrategyItem> groupList = strategyListView.getData();
			for (int i = 0; i < groupList.size(); i++) {
				for (String key : strategyListView.m_checkedCondList.keySet()) {
					StrategyItem g = groupList.get(i);
					if (g.strTitle.equals(key)) {
						g = strategyListView.m_checkedCondList.get(key);
						GroupUserRecord item = new GroupUserRecord();
						item.UserID = getCondTabBarController().userId;
						item.InsDate = g.strDate;
						item.InsTime = g.strTime;
						item.Seq = g.strSeq;
						item.SysFlag = "U";
						sendData.send.itemList.add(item);
						break;
					}
				}
			}

			UserProtocol userProtocol = getCondTabBarController().userProtocol;
			try {
				if (userProtocol != null) {
					userProtocol.requestCondData(CondUtil._TAG_CONDITION_COPY, sendData.getPacketData());
				}
			} catch (Exception e1) {
			}
		}
	}
	
	/**
	 * In DEL_COPY mode, a "M" or "C" result shows a failure toast and returns true. Any other code
	 * resets the pending action and the checks. Outside that mode, it returns false without side
	 * effects.
	 */
	public boolean checkEditMode(String checkAction) {
		if (editMode == STRATEGY_EDIT_DEL_COPY) {
			if (checkAction.equals("M")) {
				Toast.makeText(getContext(), "전략 이동을 실패했습니다.(전략명 최대길이:40자)", Toast.LENGTH_SHORT).show();
				return true;
			} else if (checkAction.equals("C")) {
				Toast.makeText(getContext(), "전략 복사를 실패했습니다.(전략명 최대길이:40자)", Toast.LENGTH_SHORT).show();
				return true;
			} else {
				pendingAction = "";
				strategyListView.m_checkedCondList.clear();
				setEnableEditButton();
			}
		}
		return false;
	}
	
	/**
	 * Carries the group picked in the bottom dialog into the yes handler. It reads the sibling
	 * listener's private fields, which Java allows between classes nested in the same top-level
	 * class.
	 */
	class ConfirmActionListener implements DialogInterface.OnClickListener {
		String selectedGroup;
		private StrategyListClickListener parent;

		ConfirmActionListener(StrategyListClickListener parent, String name) {
			this.parent = parent;
			selectedGroup = name;
		}

		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			// The action is copied into the owner before sending, so checkResultToast can word its
			// message.
			parent.owner.pendingAction = parent.action;
			parent.owner.saveStrategyCopy_TR(parent.owner.pendingAction, selectedGroup);
			arg0.dismiss();
		}
	}

	/**
	 * Turns a group pick into a confirmation dialog whose title and message depend on the action.
	 * The picker is dismissed even when the click carried no view.
	 */
	class StrategyListClickListener implements BottomDialog.OnClickListItemListener {
		private StrategyLoadView owner;
		private String action;
		
		StrategyListClickListener(StrategyLoadView view, String action) {
			this.owner = view;
			this.action = action;
		}

		@Override
		public void onClick(View v, int position, String name) {
			if (v != null) {
				final CustomAlertDialog alertDialog = new CustomAlertDialog(CondUtil.getActivity());
				if (action.equals("C")) {
					alertDialog.setTitle("전략 복사");
					alertDialog.setMessage("선택된 전략을 복사하시겠습니까?");
				} else if (action.equals("M")) {
					alertDialog.setTitle("전략 이동");
					alertDialog.setMessage("선택된 전략을 이동하시겠습니까?");
				} else {
					alertDialog.setTitle("전략 삭제");
				}
				alertDialog.setNoButton("아니오", null);
				alertDialog.setYesButton("예", new ConfirmActionListener(this, name));
				alertDialog.show();
			}
			// The list dialog closes as soon as the confirmation opens, so the chosen group now
			// lives only in the ConfirmActionListener.
			owner.strategyListDialog.dismiss();
		}
	}
}
