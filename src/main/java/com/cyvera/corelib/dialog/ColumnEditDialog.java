/*
 * Shows a modal list of columns that the user can reorder, with one of the first three rows
 * markable as fixed, and reports the new order back as a colon-separated string. setData parses
 * parallel colon-separated number and name strings into the columns list, and initLayout builds
 * the view tree and the adapter that draws those columns. Tapping a row sets m_nSelectIdx. The
 * four move buttons rewrite the number and name fields of the existing ColumnItem objects around
 * that index, then call notifyDataSetChanged so every row is redrawn from the shared state.
 * getData and getFixColumnIndex read the result, while save and reset hand control to
 * caller-supplied listeners or simply dismiss. A static instance field points at the dialog from
 * construction until its dismissal.
 */
package com.cyvera.corelib.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.ResourceManager;

import java.util.ArrayList;

/**
 * Extends MessageDialog, so the title bar and close button come from the parent and the list built
 * by initLayout fills only the parent's content area.
 */
public class ColumnEditDialog extends MessageDialog {

	/**
	 * One row of the editor: number is the value getData reports and name is the label shown.
	 * Moves copy these two fields between existing objects instead of reordering the list, so each
	 * list slot keeps its object while its contents change.
	 */
	public class ColumnItem {
		int		number;
		String	name;
		
		public ColumnItem(int inumber, String iname) {
			number	= inumber;
			name	= iname;
		}
	}

	/**
	 * Row view laid out as a container holding the position label and the name, followed by the
	 * fix radio button. getView relies on the container being child 0 to attach the row-select
	 * handler.
	 */
	class ColumnItemView extends LinearLayout {
		
		LinearLayout	container;
		
		TextView		numberLabel;
		TextView		nameLabel;
		Button			fixRadioButton;
		
		public ColumnItemView(Context context) {		
			super(context);
			
			this.setOrientation(LinearLayout.HORIZONTAL);
			this.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			
			container = new LinearLayout(context);
			container.setOrientation(LinearLayout.HORIZONTAL);
			container.setGravity(Gravity.CENTER);
			
			numberLabel = new TextView(context);
			numberLabel.setGravity(Gravity.CENTER);
			numberLabel.setTypeface(ResourceManager.getFont());
	        numberLabel.setTextColor(ResourceManager.getColor(23));
	        numberLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-2));
	        
	        nameLabel = new TextView(context);
	        nameLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	        nameLabel.setTypeface(ResourceManager.getFont());
	        nameLabel.setTextColor(ResourceManager.getColor(23));
	        nameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-2));
	        nameLabel.setPadding(CoreUtils.calcResize(15, CoreUtils.HORIZONTAL), 0, 0, 0);
	        nameLabel.setSingleLine(true);
	        
	        fixRadioButton = new Button(context);
	        // Starts unchecked; getView sets or clears this background on every bind, so this
	        // initial image is always replaced.
	        fixRadioButton.setBackgroundDrawable(ResourceManager.getSingleImage("ctl_radio_n"));
	        fixRadioButton.setPadding(0, 0, CoreUtils.calcResize(17, CoreUtils.HORIZONTAL), 0);
	        fixRadioButton.setGravity(Gravity.CENTER);
	        
	        container.addView(numberLabel,	new LinearLayout.LayoutParams(CoreUtils.calcResize(51, CoreUtils.HORIZONTAL), LinearLayout.LayoutParams.MATCH_PARENT));
	        container.addView(nameLabel,	new LinearLayout.LayoutParams(CoreUtils.calcResize(304, CoreUtils.HORIZONTAL), LinearLayout.LayoutParams.MATCH_PARENT));

	        // The label widths passed to calcResize, 51 and 304, add up to 355 of the container's
	        // 371, and the 32 by 32 radio button follows the container in the row.
	        addView(container,			new LinearLayout.LayoutParams(CoreUtils.calcResize(371, CoreUtils.HORIZONTAL), CoreUtils.calcResize(57, CoreUtils.VERTICAL)));
	        addView(fixRadioButton,		new LinearLayout.LayoutParams(CoreUtils.calcResize(32, CoreUtils.HORIZONTAL), CoreUtils.calcResize(32, CoreUtils.VERTICAL)));
		}
	}
	
	/**
	 * Reads the dialog's columns, m_nSelectIdx and m_nFixIdx on every getView, so the handlers
	 * change that state and call notifyDataSetChanged to redraw.
	 */
	public class ColumnAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return columns.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ColumnItemView view;
			
			// The list only ever holds views this method created, so a recycled view can be cast
			// back to ColumnItemView.
			if (convertView == null) {
				view = new ColumnItemView(context2);
			} else {
				view = (ColumnItemView)convertView;
			}
			
			// Both branches set a colour because a recycled row keeps whatever highlight it had
			// for its previous position.
			if (m_nSelectIdx == position) {
				view.setBackgroundColor(ResourceManager.getColor(87));
			} else {
				view.setBackgroundColor(ResourceManager.getColor(28));
			}
			
			LinearLayout container = (LinearLayout)view.getChildAt(0);
			
			container.setTag(position);
			// A fresh listener is attached on each bind so the captured position matches the row
			// this recycled view now shows; tapping selects it and the redraw moves the highlight.
			container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {					
					m_nSelectIdx = position;
					adapter.notifyDataSetChanged();
				}
			});
			
			// Displays the 1-based list position, not ColumnItem.number, so the labels stay 1..n
			// after any move.
			view.numberLabel.setText(String.valueOf(position + 1));
			view.nameLabel.setText(columns.get(position).name);

			// Only positions 0, 1 and 2 can be fixed; from position 3 on the background is cleared
			// so a recycled row loses any radio image it carried.
			if (position > 2) {
				view.fixRadioButton.setBackgroundDrawable(null);
			} else {
				if (m_nFixIdx == position) {
					view.fixRadioButton.setBackgroundDrawable(ResourceManager.getSingleImage("ctl_radio_o"));
				} else {
					view.fixRadioButton.setBackgroundDrawable(ResourceManager.getSingleImage("ctl_radio_n"));
				}
			}

			view.fixRadioButton.setTag(position);
			
			final ColumnItemView itemView = view;
			// The position check repeats because a button with a cleared background still takes
			// clicks. The direct image change shows the new state at once, and
			// notifyDataSetChanged then redraws the other rows so the previously fixed one shows
			// unchecked.
			view.fixRadioButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (position > 2) return;
					m_nFixIdx = position;
					
					itemView.fixRadioButton.setBackgroundDrawable(ResourceManager.getSingleImage("ctl_radio_o"));
					adapter.notifyDataSetChanged();
				}
			});
			
			return view;
		}
		
	}
	
	protected LinearLayout		mainLayout;
	protected ListView			listView;
	
	protected ImageButton		moveTopButton, moveBottomButton, moveUpButton, moveDownButton;
	protected Button			resetButton, saveButton;
	
	protected BaseAdapter		adapter;
	/**
	 * Same context that MessageDialog stores in its own context field; every view in this class is
	 * built from it.
	 */
	protected Context			context2;
	
	/**
	 * Working order edited in place by the move buttons and read by getData.
	 */
	protected ArrayList<ColumnItem>	columns;
	/**
	 * Filled by setData with separate ColumnItem objects, so edits made to columns never change
	 * these entries.
	 */
	protected ArrayList<ColumnItem> originalColumns;
	
	/**
	 * Selected list position, or -1 for none; every move handler returns early on -1.
	 */
	public int m_nSelectIdx = -1;
	/**
	 * Zero-based fixed row, or -1 for none; setData and getFixColumnIndex convert to and from the
	 * 1-based value used outside.
	 */
	public int m_nFixIdx = -1;
	
	private View.OnClickListener saveListener = null;
	private View.OnClickListener resetListener = null;

	/**
	 * Set to the latest constructed dialog and set back to null by the dismiss listener installed
	 * in the constructor.
	 */
	protected static ColumnEditDialog instance;
	public static ColumnEditDialog getInstance() {
		return instance;
	}

	/**
	 * The parent constructor has already built the title view and close button, which is why
	 * setTitle and setShowClose work here. The list, buttons and adapter exist only after
	 * initLayout runs.
	 */
	public ColumnEditDialog(Context context) {
		super(context);
		
		context2 = context;
		columns = new ArrayList<ColumnItem>();
		
		this.setTitle("필드 순서 변경");
		this.setShowClose(true);
		// Touches outside the dialog do not close it.
		this.setCanceledOnTouchOutside(false);
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				instance = null;
			}
		});
		instance = this;
	}
	
	/**
	 * Builds the header, the column list with a new adapter and the button bar, then puts the tree
	 * into the parent's content area. Running it again replaces the whole tree and the adapter.
	 */
	public void initLayout() {
		mainLayout = new LinearLayout(context2);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		// Landscape uses a 405 dialog with a 250 list and portrait a 621 dialog with a 465 list;
		// resetLayout applies the same pairs when orientation changes.
		if (CoreUtils.isLandscape()) {
		    mainLayout.setLayoutParams(new LinearLayout.LayoutParams(CoreUtils.calcResize(422, CoreUtils.HORIZONTAL), CoreUtils.calcResize(405, CoreUtils.VERTICAL)));
		} else {
		    mainLayout.setLayoutParams(new LinearLayout.LayoutParams(CoreUtils.calcResize(422, CoreUtils.HORIZONTAL), CoreUtils.calcResize(621, CoreUtils.VERTICAL)));
		}
		mainLayout.setBackgroundColor(ResourceManager.getColor(28));

	    View topSpaceView = new View(context2);
	    topSpaceView.setBackgroundColor(ResourceManager.getColor(28));
	    topSpaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CoreUtils.calcResize(25, CoreUtils.VERTICAL)));
	    
	    ImageView line1 = new ImageView(context2);
	    line1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CoreUtils.calcResize(2, CoreUtils.VERTICAL)));
	    line1.setBackgroundColor(ResourceManager.getColor(25));

	    FrameLayout headerLayout = new FrameLayout(context2);
	    headerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CoreUtils.calcResize(51, CoreUtils.VERTICAL)));
	    headerLayout.setBackgroundColor(ResourceManager.getColor(28));
	    
	    TextView labelView1 = new TextView(context2);
	    labelView1.setTypeface(ResourceManager.getFont());
	    labelView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-2));
	    labelView1.setTextColor(ResourceManager.getColor(13));
	    labelView1.setText("순번");

	    FrameLayout.LayoutParams lpLabelView1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
	    lpLabelView1.leftMargin = CoreUtils.calcResize(17, CoreUtils.HORIZONTAL);
	    labelView1.setLayoutParams(lpLabelView1);
	    
	    TextView labelView2 = new TextView(context2);
	    labelView2.setTypeface(ResourceManager.getFont());
	    labelView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-2));
	    labelView2.setTextColor(ResourceManager.getColor(13));
	    labelView2.setText("명칭");
	    labelView2.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	    
	    TextView labelView3 = new TextView(context2);
	    labelView3.setTypeface(ResourceManager.getFont());
	    labelView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-2));
	    labelView3.setTextColor(ResourceManager.getColor(13));
	    labelView3.setText("고정");
	    
	    FrameLayout.LayoutParams lpLabelView3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	    lpLabelView3.rightMargin = CoreUtils.calcResize(17, CoreUtils.HORIZONTAL);
	    labelView3.setLayoutParams(lpLabelView3);
	    
	    headerLayout.addView(labelView1);
	    headerLayout.addView(labelView2);
	    headerLayout.addView(labelView3);
	    
	    ImageView line3 = new ImageView(context2);
	    line3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CoreUtils.calcResize(2, CoreUtils.VERTICAL)));
	    line3.setBackgroundColor(ResourceManager.getColor(25));

	    listView = new ListView(context2);
		if (CoreUtils.isLandscape() == true) {
		    listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CoreUtils.calcResize(250, CoreUtils.VERTICAL)));
		} else {
		    listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CoreUtils.calcResize(465, CoreUtils.VERTICAL)));
		}
	    listView.setBackgroundColor(ResourceManager.getColor(28));
	    listView.setDivider(new ColorDrawable(ResourceManager.getColor(25)));
        listView.setDividerHeight(CoreUtils.calcResize(2, CoreUtils.VERTICAL));
        listView.setCacheColorHint(Color.TRANSPARENT);
        // Assigned here; the row and button handlers reach the adapter through this field to call
        // notifyDataSetChanged.
        adapter = new ColumnAdapter();
        listView.setAdapter(adapter);

	    ImageView line4 = new ImageView(context2);
	    line4.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CoreUtils.calcResize(2, CoreUtils.VERTICAL)));
	    line4.setBackgroundColor(ResourceManager.getColor(25));
	    
	    LinearLayout buttonLayout = new LinearLayout(context2);
	    buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
	    buttonLayout.setBackgroundColor(ResourceManager.getColor(39));
	    buttonLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CoreUtils.calcResize(78, CoreUtils.VERTICAL)));
	    
	    moveTopButton = new ImageButton(context2);
	    LinearLayout.LayoutParams lpTopButtonParam = new LinearLayout.LayoutParams(CoreUtils.calcResize(51, CoreUtils.HORIZONTAL), CoreUtils.calcResize(52, CoreUtils.VERTICAL));
	    lpTopButtonParam.setMargins(CoreUtils.calcResize(14, CoreUtils.HORIZONTAL), CoreUtils.calcResize(12, CoreUtils.VERTICAL), 0, 0);
        moveTopButton.setLayoutParams(lpTopButtonParam);
        moveTopButton.setBackgroundDrawable(ResourceManager.getImage("btn_list_top", true));
        moveTopButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.e("GridColumnEditDialog", "topButton.onClick() : " + m_nSelectIdx);
				// The top, bottom, up and down handlers all stop here when no row is selected.
				if (m_nSelectIdx == -1) return;

				if (m_nSelectIdx == 0) 
					return;
				
				// The selected values are saved before the loop overwrites that slot.
				int	inumber	= columns.get(m_nSelectIdx).number;
				String iname = columns.get(m_nSelectIdx).name;

				// Walks downward so each slot copies from the one above it before that one is
				// overwritten. With A,B,C,D and index 2 selected, slot 2 gets B, slot 1 gets A,
				// then slot 0 gets C, giving C,A,B,D with the selection moved to 0.
				for (int i = m_nSelectIdx; i > 0; i--) {
					ColumnItem item1 = columns.get(i - 1);
					
					columns.get(i).number	= item1.number;
					columns.get(i).name		= item1.name;
				}
				
				columns.get(0).number	= inumber;
				columns.get(0).name		= iname;
				
				m_nSelectIdx = 0;
				adapter.notifyDataSetChanged();
			}
		});
        
	    moveBottomButton = new ImageButton(context2);
	    LinearLayout.LayoutParams lpBottomButtonParam = new LinearLayout.LayoutParams(CoreUtils.calcResize(51, CoreUtils.HORIZONTAL), CoreUtils.calcResize(52, CoreUtils.VERTICAL));
	    lpBottomButtonParam.setMargins(CoreUtils.calcResize(8, CoreUtils.HORIZONTAL), CoreUtils.calcResize(12, CoreUtils.VERTICAL), 0, 0);
        moveBottomButton.setLayoutParams(lpBottomButtonParam);
        moveBottomButton.setBackgroundDrawable(ResourceManager.getImage("btn_list_bottom", true));
        moveBottomButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.e("GridColumnEditDialog", "bottomButton.onClick() : " + m_nSelectIdx);
				if (m_nSelectIdx == -1) return;

				if (m_nSelectIdx == columns.size() - 1) 
					return;
				
				int	inumber	= columns.get(m_nSelectIdx).number;
				String iname = columns.get(m_nSelectIdx).name;
				
				// Walks upward so each slot copies from the one below it before that one is
				// overwritten. With A,B,C,D and index 1 selected, slot 1 gets C, slot 2 gets D,
				// then slot 3 gets B, giving A,C,D,B with the selection moved to 3.
				for (int i = m_nSelectIdx; i < columns.size() - 1; i++) {
					ColumnItem item1 = columns.get(i + 1);
					
					columns.get(i).number	= item1.number;
					columns.get(i).name		= item1.name;
				}
				
				columns.get(columns.size() - 1).number	= inumber;
				columns.get(columns.size() - 1).name	= iname;

				m_nSelectIdx = columns.size() - 1;
				adapter.notifyDataSetChanged();
			}
		});

	    moveUpButton = new ImageButton(context2);
	    LinearLayout.LayoutParams lpUPButtonParam = new LinearLayout.LayoutParams(CoreUtils.calcResize(51, CoreUtils.HORIZONTAL), CoreUtils.calcResize(52, CoreUtils.VERTICAL));
	    lpUPButtonParam.setMargins(CoreUtils.calcResize(8, CoreUtils.HORIZONTAL), 	CoreUtils.calcResize(12, CoreUtils.VERTICAL), 0, 0);
        moveUpButton.setLayoutParams(lpUPButtonParam);
        moveUpButton.setBackgroundDrawable(ResourceManager.getImage("btn_list_up", true));
        moveUpButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.e("GridColumnEditDialog", "upButton.onClick() : " + m_nSelectIdx);
				if (m_nSelectIdx == -1) return;

				if (m_nSelectIdx == 0) return;
				
				// Swaps field values through a scratch item whose placeholder values are always
				// overwritten. With A,B,C and index 2 selected the result is A,C,B and the
				// selection becomes 1. m_nFixIdx names a position, so a move does not carry it
				// along.
				ColumnItem item0 = new ColumnItem(0, "temp");
				ColumnItem item1 = columns.get(m_nSelectIdx);
				ColumnItem item2 = columns.get(m_nSelectIdx - 1);

				item0.number	= item1.number;
				item0.name		= item1.name;
				
				item1.number	= item2.number;
				item1.name		= item2.name;
				
				item2.number	= item0.number;
				item2.name		= item0.name;
				
				m_nSelectIdx--;
				adapter.notifyDataSetChanged();
			}
		});

	    moveDownButton = new ImageButton(context2);
	    LinearLayout.LayoutParams lpDownButtonParam = new LinearLayout.LayoutParams(CoreUtils.calcResize(51, CoreUtils.HORIZONTAL), CoreUtils.calcResize(52, CoreUtils.VERTICAL));
	    lpDownButtonParam.setMargins(CoreUtils.calcResize(8, CoreUtils.HORIZONTAL), CoreUtils.calcResize(12, CoreUtils.VERTICAL), 0, 0);
        moveDownButton.setLayoutParams(lpDownButtonParam);
        moveDownButton.setBackgroundDrawable(ResourceManager.getImage("btn_list_down", true));
        moveDownButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.e("GridColumnEditDialog", "downButton.onClick() : " + m_nSelectIdx);
				if (m_nSelectIdx == -1) return;

				if (m_nSelectIdx == columns.size() - 1) return;
				
				// Same swap in the other direction: A,B,C with index 0 selected becomes B,A,C and
				// the selection becomes 1.
				ColumnItem item0 = new ColumnItem(0, "temp");
				ColumnItem item1 = columns.get(m_nSelectIdx);
				ColumnItem item2 = columns.get(m_nSelectIdx + 1);

				item0.number	= item1.number;
				item0.name		= item1.name;
				
				item1.number	= item2.number;
				item1.name		= item2.name;
				
				item2.number	= item0.number;
				item2.name		= item0.name;
				
				m_nSelectIdx++;
				adapter.notifyDataSetChanged();
			}
		});
	    
	    resetButton = new Button(context2);
	    LinearLayout.LayoutParams lpResetButtonParam = new LinearLayout.LayoutParams(CoreUtils.calcResize(84, CoreUtils.HORIZONTAL), CoreUtils.calcResize(46, CoreUtils.VERTICAL));
	    lpResetButtonParam.setMargins(CoreUtils.calcResize(8, CoreUtils.HORIZONTAL), CoreUtils.calcResize(13, CoreUtils.VERTICAL), 0, 0);
        
	    resetButton.setLayoutParams(lpResetButtonParam);
        resetButton.setTypeface(ResourceManager.getFontBold());
        resetButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-5));
        resetButton.setTextColor(ResourceManager.getColor(4));
        resetButton.setText("초기화");
        resetButton.setBackgroundDrawable(ResourceManager.getImage("ctl_btn.9", true));
        resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a reset listener set, the dialog stays open and the listener decides what
				// happens; without one, reset only closes the dialog.
				if (resetListener != null) {
					resetListener.onClick(v);
				} else {
					dismiss();
				}
			}
		});
	    
	    saveButton = new Button(context2);
	    LinearLayout.LayoutParams lpSaveButtonParam = new LinearLayout.LayoutParams(CoreUtils.calcResize(66, CoreUtils.HORIZONTAL), CoreUtils.calcResize(46, CoreUtils.VERTICAL));
	    lpSaveButtonParam.setMargins(CoreUtils.calcResize(10, CoreUtils.HORIZONTAL), CoreUtils.calcResize(13, CoreUtils.VERTICAL), 0, 0);
        
	    saveButton.setLayoutParams(lpSaveButtonParam);
        saveButton.setTypeface(ResourceManager.getFontBold());
        saveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-5));
        saveButton.setTextColor(ResourceManager.getColor(4));
        saveButton.setText("저장");
        saveButton.setBackgroundDrawable(ResourceManager.getImage("ctl_btn.9", true));
        saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A save listener replaces the default dismiss, so it must close the dialog itself
				// if that is wanted.
				if (saveListener != null) {
					saveListener.onClick(v);
				} else {
					dismiss();
				}
			}
		});
	    
	    buttonLayout.addView(moveTopButton);
	    buttonLayout.addView(moveBottomButton);
	    buttonLayout.addView(moveUpButton);
	    buttonLayout.addView(moveDownButton);
	    buttonLayout.addView(resetButton);
	    buttonLayout.addView(saveButton);
	    
	    mainLayout.addView(topSpaceView);
	    mainLayout.addView(line1);
	    mainLayout.addView(headerLayout);
	    mainLayout.addView(line3);
	    mainLayout.addView(listView);
	    mainLayout.addView(line4);
	    mainLayout.addView(buttonLayout);

	    // Goes through MessageDialog's override, so only the content area under the title bar is
	    // replaced.
	    this.setContentView(mainLayout);
	}
	
	/**
	 * Takes a Configuration orientation value instead of calling CoreUtils.isLandscape. It uses
	 * mainLayout and listView, so initLayout has to have run first.
	 */
	public void resetLayout(int orientation) {
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
		    mainLayout.setLayoutParams(new LinearLayout.LayoutParams(CoreUtils.calcResize(422, CoreUtils.HORIZONTAL), CoreUtils.calcResize(405, CoreUtils.VERTICAL)));
		    listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CoreUtils.calcResize(250, CoreUtils.VERTICAL)));
		} else {
		    mainLayout.setLayoutParams(new LinearLayout.LayoutParams(CoreUtils.calcResize(422, CoreUtils.HORIZONTAL), CoreUtils.calcResize(621, CoreUtils.VERTICAL)));
		    listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CoreUtils.calcResize(465, CoreUtils.VERTICAL)));
		}
	}
	
	/**
	 * Position i of indexes and names forms one item, and the loop length follows names, so
	 * indexes needs at least that many tokens, each valid for Integer.parseInt. Example:
	 * fixColumnIdx 2, indexes "3:1:2" and names "C:A:B" give (3,C),(1,A),(2,B) with m_nFixIdx 1. A
	 * null or empty names leaves the existing columns and fixed index untouched.
	 */
	public void setData(int fixColumnIdx, String indexes, String names) {
		Log.e("GridColumnEditDialog", "setData(" + fixColumnIdx + ", " + indexes + ", " + names + ")");
		
		if (names == null || names.equals("")) 
			return;
		
		if (columns == null) {
			columns = new ArrayList<ColumnItem>();
		} else {
			columns.clear();
		}

		if (originalColumns == null) {
			originalColumns = new ArrayList<ColumnItem>();
		} else {
			originalColumns.clear();
		}
		
		String[] tokenIdx	= indexes.split(":");
		String[] tokenName	= names.split(":");
		
		for (int i = 0; i < tokenName.length; i++) {
			Log.e("GridColumnEditDialog", "setData() : no = " + tokenIdx[i] + ", name = " + tokenName[i]);
			
			ColumnItem item = new ColumnItem(Integer.parseInt(tokenIdx[i]), tokenName[i]);
			ColumnItem oitem = new ColumnItem(Integer.parseInt(tokenIdx[i]), tokenName[i]);
			columns.add(item);
			originalColumns.add(oitem);
		}
		
		// The caller passes a 1-based value, so 0 becomes -1, meaning no fixed row.
		m_nFixIdx = fixColumnIdx - 1;
	}
	
	public int getFixColumnIndex() {
		return m_nFixIdx + 1;
	}
	
	/**
	 * Joins the current numbers in list order with colons, the same format setData reads for
	 * indexes: (3,C),(1,A),(2,B) gives "3:1:2", and an empty list gives "".
	 */
	public String getData() {
		String data = "";
		
		for (int i = 0; i < columns.size(); i++) {
			data += columns.get(i).number;
			
			if (i != columns.size() - 1) {
				data += ":";
			}
		}
		
		return data;
	}
	
	public void setSaveListener(View.OnClickListener listener) {
		saveListener = listener;
	}

	public void setResetListener(View.OnClickListener listener) {
		resetListener = listener;
	}

}
