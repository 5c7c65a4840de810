package com.cyvera.corelib.control;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import com.cyvera.corelib.util.CoreUtils;

import app.watch.CloudConstants;
import app.watch.WatchGroup;
import app.watch.WatchManager;
import app.watch.WatchMix2;

/**
 * Adds one or more items to a watch group of WatchManager. initLayout lists the groups: tapping
 * one adds the items to it. inputLayout asks for the name of a new group and adds the items to
 * that group. Either way the OnReceiveResultListener hears whether it worked and the message to
 * show.
 */
public class RegitIntrView extends LinearLayout {

    public interface OnReceiveResultListener {
        void OnResult(boolean isSuccess, String sMessage);
    }

    private final ArrayList<String> m_arrCodes;
    private OnReceiveResultListener m_oListener;

    public RegitIntrView(Context context, String code) {
        this(context, new String[] { code });
    }

    public RegitIntrView(Context context, String[] codes) {
        super(context);
        setOrientation(VERTICAL);
        m_arrCodes = new ArrayList<>(Arrays.asList(codes));
    }

    public void setOnReceiveResultListener(OnReceiveResultListener listener) {
        m_oListener = listener;
    }

    /** The list of watch groups to choose from. */
    public View initLayout() {
        removeAllViews();
        ScrollView scroll = new ScrollView(getContext());
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(VERTICAL);
        for (final WatchGroup group : WatchManager.get().getGroupList()) {
            TextView row = new TextView(getContext());
            row.setText(group.getName());
            row.setPadding(16, 24, 16, 24);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    register(group.getGrpid(), group.getName());
                }
            });
            list.addView(row, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        scroll.addView(list);
        addView(scroll, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        return this;
    }

    /** A name field and a button that makes the group and adds the items to it. */
    public View inputLayout() {
        removeAllViews();
        final EditText name = new EditText(getContext());
        name.setSingleLine(true);
        name.setHint("그룹명");
        Button ok = new Button(getContext());
        ok.setText("등록");
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String sName = name.getText().toString().trim();
                if (sName.length() == 0) return;
                WatchManager wm = WatchManager.get();
                int grpid = wm.addGroup(sName, -1, -1, false);
                if (grpid < 0) {
                    result(false, wm.getErrMsg());
                    return;
                }
                String sId = String.format("%02d", grpid);  // ids are kept as two digits (getNewGroupId)
                WatchMix2.get().insert(CloudConstants.Companion.getTYPEGROUP(), sId, sName, false, "", "", "1");  // and on 2201's board, as GMManager.MakeIntrGroupFromGrpKey
                register(sId, sName);
            }
        });
        addView(name, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(ok, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        return this;
    }

    private void register(String grpid, String grpName) {
        WatchManager wm = WatchManager.get();
        if (wm.addItems(grpid, new ArrayList<>(m_arrCodes), -1)) {
            WatchMix2.get().save();  // the board (a new group's row) with the list file, as Intr:save
            wm.save().saveCloud();  // the list file, then the cloud when it is on
            CoreUtils.getIMainView().postLinkData("INTRCLOUD_GRPLIST", grpid, null);  // the screens that list the group load it again, as 111n's add
            result(true, "[" + grpName + "] 그룹에 관심종목이 등록되었습니다.");
        } else
            result(false, wm.getErrMsg());
    }

    private void result(boolean isSuccess, String sMessage) {
        if (m_oListener != null) m_oListener.OnResult(isSuccess, sMessage);
    }
}
