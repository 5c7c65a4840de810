package kr.co.velrorel.conds.comp;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * The radio buttons of one condition map. The buttons sit in the given container at the places the
 * map gives them, so a plain RadioGroup cannot lay them out; this class keeps one of them checked.
 * Each button carries its caption, radio group number, value and the packet field it sets.
 */
public class DRRadioGroup extends LinearLayout {

    public interface RadioChangeListener {
        void onChange();
    }

    private final RelativeLayout container;
    private final ArrayList<RadioButton> buttons = new ArrayList<RadioButton>();
    private final ArrayList<String[]> infos = new ArrayList<String[]>();    // caption, groupNo, value, packetId
    private int selected = -1;
    private RadioChangeListener listener;

    public DRRadioGroup(Context context, RelativeLayout container) {
        super(context);
        this.container = container;
        addView(container);
    }

    public RadioButton addRadioButton(String caption, String groupNo, String value, String packetId) {
        final RadioButton button = new RadioButton(getContext());
        button.setText(caption);
        final int index = buttons.size();
        buttons.add(button);
        infos.add(new String[]{caption, groupNo, value, packetId});
        container.addView(button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(index);
                if (listener != null)
                    listener.onChange();
            }
        });
        return button;
    }

    private void select(int index) {
        selected = index;
        for (int i = 0; i < buttons.size(); i++)
            buttons.get(i).setChecked(i == index);
    }

    public void setSelected(String value) {
        for (int i = 0; i < infos.size(); i++) {
            if (value != null && value.equals(infos.get(i)[2])) {
                select(i);
                return;
            }
        }
    }

    public void setOnChangeValueListener(RadioChangeListener listener) {
        this.listener = listener;
    }

    // The value of the checked button ("" when none is checked).
    public String getText() {
        return selected < 0 ? "" : infos.get(selected)[2];
    }

    // The caption of the button with the given value; no such button throws.
    public String getTextFromKey(String value) {
        for (String[] info : infos) {
            if (value != null && value.equals(info[2]))
                return info[0];
        }
        throw new IllegalArgumentException("no radio with value " + value);
    }

    // The packet field the buttons set ("" while there is none).
    public String getPacketId() {
        return infos.isEmpty() ? "" : infos.get(0)[3];
    }

    // The radio group number of the checked button; 1 when none is checked or it has none.
    public int getSelectedGroupNo() {
        if (selected < 0)
            return 1;
        try {
            return Integer.parseInt(infos.get(selected)[1].trim());
        } catch (Exception e) {
            return 1;
        }
    }
}
