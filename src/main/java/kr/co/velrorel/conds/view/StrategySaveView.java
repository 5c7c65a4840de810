/*
 * Shows a popup page for saving the user's condition-search strategy under a strategy name, a
 * group name and a description. The constructor inflates the layout by resource name and wires the
 * buttons. It also loads the group folders from the save directory into m_userStrategyGroupList
 * and builds the group combo box from that map. Pressing save runs validateInput, then isDuplicate
 * (asking for confirmation on a duplicate), then addStrategy. addStrategy records the entry in the
 * map and then either writes an XML file when no user id is set or sends a save request packet.
 * The caller must call setCondItemList and setStrLogic before save is pressed, because both save
 * paths read condItemList and strLogic.
 */
package kr.co.velrorel.conds.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import kr.co.velrorel.conds.comp.CustomAlertDialog;
import kr.co.velrorel.conds.comp.DRComboBox;
import kr.co.velrorel.conds.comp.DREditText;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

import app.cond.model.CondItem;
import app.packet3.CondItemPacket;
import app.packet3.CondRequest;
import app.cond.util.CondUtil;
import app.cond.util.UserProtocol;

// 사용자가 만든 조건검색 전략을 저장하는 페이지
public class StrategySaveView extends PopupBaseView {
	
	Context context = null;
	View rootView = null;
	
	DREditText titleEdit; //전략명
	DREditText groupEdit; //그룹명
	DREditText descEdit; //전략설명
	
    Button cancelButton;//취소
    Button saveButton;//저장

    DRComboBox groupComboBox; //그룹명
    TextView countText;//전략 카운트 표시
    
    /**
     * Private copy made by setCondItemList; addStrategy stores it in the new map entry under
     * "list" and passes it to whichever save path runs.
     */
    ArrayList<Map<Object,Object>> condItemList;
    
    /**
     * Set by addStrategy after either save path returns, including when the local file write
     * failed, because saveStrategyStorage catches its own exceptions.
     */
    public boolean bIsSaved = false; //전략을 저장했는지 유무 설정
    
    // 조건검색에 등록된 전략그룹 목록, 아래 형태로 저장된다.
    // key: 전략그룹명, value: 전략명 목록
    // 전략명 정보는 ArrayList<Map> 형태로 저장되며, 상세 구조는 아래와 같다.
    // - title: 전략명
    // - groupName: 그룹명
    // - date: 최종 수정일
    // - list: 전략에 등록된 조건
    // - description: 전략의 상세 정보
    public Map<String, Object> m_userStrategyGroupList = new HashMap<String, Object>();
    
    /**
     * Starts as "" in the constructor; setStrLogic strips spaces before "!", and saveStrategy_TR
     * turns " and " into "&" and " or " into "|".
     */
    public String strLogic = null; //조건검색 조합식

    public StrategySaveView(final Context context, RelativeLayout mainLayout) {
        super(context);

        this.context = context;
        layout = mainLayout;
        strLogic = "";

        // 페이지 Layout xml 을 dynamic 으로 만들고, 부모 Layout 에 추가한다
        int id = 0;
        // Views are looked up by resource name rather than by generated constants; getIdentifier
        // returns 0 when no resource has that name.
        id = getContext().getResources().getIdentifier("strategy_save", "layout", getContext().getPackageName());
        rootView = (LinearLayout) LayoutInflater.from(context).inflate(id, null);
        mainLayout.addView(rootView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        );

        // ==============================================================
        // 각각의 항목의 화면 객체를 리소스화하여 담아둔다
        // ==============================================================
        id = this.context.getResources().getIdentifier("btn_back", "id", this.context
                .getPackageName());
        // btnBack is inherited; both the cancel and save paths close the page by clicking it, so
        // the closing behaviour lives in one place.
        btnBack = (Button) rootView.findViewById(id);

        id = this.context.getResources().getIdentifier("ed_save_title", "id", this.context.getPackageName());
        titleEdit = (DREditText) rootView.findViewById(id);
        
        id = this.context.getResources().getIdentifier("ed_group_name", "id", this.context.getPackageName());
        groupEdit = (DREditText) rootView.findViewById(id);
        
        id = this.context.getResources().getIdentifier("ed_group_exp", "id", this.context.getPackageName());
        descEdit = (DREditText) rootView.findViewById(id);

        // 취소
        id = this.context.getResources().getIdentifier("btn_cancel", "id",
                this.context.getPackageName());
        cancelButton = (Button) rootView.findViewById(id);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel saves nothing and only closes the page.
                btnBack.performClick();
            }
        });

        // 저장
        id = this.context.getResources().getIdentifier("btn_save", "id", this.context
                .getPackageName());
        saveButton = (Button) rootView.findViewById(id);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stops before any duplicate check or save if a field fails validation;
                // validateInput has already shown the error dialog.
                if(!validateInput()) return;

                // A duplicate is the same title in the same group after the empty-field defaults
                // are applied; the "No" button has a null listener, so declining saves nothing and
                // the page stays open.
                if(isDuplicate()){
                    CustomAlertDialog dlg= new CustomAlertDialog(CondUtil.getActivity());
                    dlg.setTitle("전략 저장");
                    dlg.setMessage( "같은 그룹에 중복된 전략이 있습니다.\n전략을 덮어쓰시겠습니까?");
                    dlg.setNoButton("아니오",null);
                    dlg.setYesButton("예", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Saves first, then dismisses the dialog, then closes the page; the
                            // local XML path overwrites the existing file of the same name.
                            addStrategy();
                            dialogInterface.dismiss();
                            btnBack.performClick();
                        }
                    });
                    dlg.show();
                }
                else{
                    // With no duplicate the strategy is saved and the page closed without asking.
                    addStrategy();
                    btnBack.performClick();
                }
			}
		});

        // 전략 그룹명 콤보박스
        id = this.context.getResources().getIdentifier("cmb_group", "id", this.context.getPackageName());
        groupComboBox = (DRComboBox)rootView.findViewById(id);

        // 조건검색 전략 개수
        id = this.context.getResources().getIdentifier("tv_count", "id", this.context.getPackageName());
        countText = (TextView)rootView.findViewById(id);

        // 저장된 전략그룹 목록 로드
        loadUserStrategyStorage();

        initGroupComboBox();
        
        //폰트변경
        CondUtil.setGlobalFont((ViewGroup)rootView);

	}

	//조건 중복 확인
    private  boolean isDuplicate(){
        // Applies the same defaults as addStrategy, so the group and title checked here are the
        // ones that will be saved.
        String title = titleEdit.getText().toString();
        String group = groupEdit.getText().toString();
        String desc = descEdit.getText().toString();


        String strTitle = "전략명";
        if( !title.equals("") ) strTitle = title;

        String strGroup = "나의그룹1";
        if( !group.equals("") ) strGroup = group;

        // Looks the group up by its exact name; a group with no entry in the map cannot hold a
        // duplicate.
        ArrayList<Map<String,Object>> list = (ArrayList<Map<String, Object>>)m_userStrategyGroupList.get(strGroup);
        if(list == null) //해당 그룹에 전략이 없을때
            return  false;

        for(Map<String,Object> item : list ){
            // Every entry, whether loaded from disk or added by addStrategy, has a "title" key, so
            // the toString call has a value to work on.
            String t = item.get("title").toString();
            if(t.equals(strTitle)) return true;
        }
        return  false;
    }

    //입력값 검증
    private  boolean validateInput(){
        // All three fields are checked with the same file-name rule, since the group and title
        // become a folder name and a file name in the local save path.
        boolean isValidation = true;
        String title = titleEdit.getText().toString();
        String group = groupEdit.getText().toString();
        String desc = descEdit.getText().toString();

        // This text is never shown, because every failing check replaces it before the dialog is
        // built.
        String msg = "파일 에러가 발생하였습니다.";

        if(!CondUtil.isValidFileName(title)){
            msg = "전략명이 올바르지 않습니다.";
            isValidation = false;
        }
        else isValidation = true;

        // The checks do not stop at the first failure, so when several fields are invalid only the
        // last failing field's message is shown; for example, an invalid title and description
        // show the description message.
        if(!CondUtil.isValidFileName(group)){
            isValidation = false;
            msg = "그룹명이 올바르지 않습니다.";
        }

        if(!CondUtil.isValidFileName(desc)){
            msg = "전략설명이 올바르지 않습니다.";
            isValidation = false;
        }

        // The dialog appears only on failure; its OK button has no listener and just closes it.
        if(!isValidation){
            CustomAlertDialog dlg= new CustomAlertDialog(CondUtil.getActivity());
            dlg.setTitle("전략 저장");
            dlg.setMessage(msg);
            dlg.setOkButton("확인",null);
            dlg.show();
        }

        return  isValidation;
    }

    // XML 내용 구성 시 저장할 조건 항목에 정의된 XML 속성을 복사하는 유틸리티 함수
    private void copyAttributes(Element src, Element dest) {
        // Copies each attribute with its namespace URI and qualified name, so the new element
        // carries the same defaults as the template element.
        NamedNodeMap attrs = src.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Attr attr = (Attr) attrs.item(i);
            dest.setAttributeNS(attr.getNamespaceURI(), attr.getName(), attr.getValue());
        }
    }

    // 주어진 전략그룹 명과 전략그룹 정보 데이터 배열, 전략명으로 로컬 스토리지에 조건검색 전략 파일 정보 작성한다
    // 매개변수 설명:
    //  - groupName: 전략그룹명
    //  - strategyName: 전략명
    //  - strategyDesc: 전략설명
    //  - condItemList: 전략에 등록된 조건 목록
    public void saveStrategyStorage(String groupName, String strategyName, String strategyDesc, ArrayList<Map<Object,Object>> condItemList) {
        // condItemList 정보로 전략 데이터 작성 후 XML 파일로 저장
        try {
            // 전략을 저장할 sample xml 파일을 불러와서 속성을 취한다

            // 원본 sample xml 불러오기
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            // The bundled asset Data/group_sample.xml serves only as a template; its root and
            // first CONDITION element supply default attributes for the new document.
            Document doc = dBuilder.parse(context.getAssets().open("Data/group_sample.xml"));

            Element conditionsOrg = doc.getDocumentElement();
            Element conditionOrg = (Element) doc.getElementsByTagName("CONDITION").item(0);

            // 새로운 XML Document 를 만든다
            Document newDoc = dBuilder.newDocument();

            //XML문서의 루트노드 CONDITIONS 엘리먼트를 만든다.
            Element conditionsEl = newDoc.createElement("CONDITIONS");
            // 속성 값 설정
            copyAttributes(conditionsOrg, conditionsEl);
            // Set after copyAttributes so the user's description replaces any DESCRIPTION value
            // from the template.
            conditionsEl.setAttribute("DESCRIPTION", strategyDesc);
            newDoc.appendChild(conditionsEl);


            // 저장할 전략 조건 수만큼 for 문을 돌면서 XML 에 추가한다
            for (Map<Object, Object> item : condItemList) {
                // One CONDITION element is written per item, in list order.
                Element group = newDoc.createElement("CONDITION");
                copyAttributes(conditionOrg, group);
                conditionsEl.appendChild(group);

                // 조건 타이틀, 조건 폴더명, 조건 파일명
                CondItem condItemObj = (CondItem)item.get("item");
                // NAME, TAGNAME and FILE_NAME come from the CondItem stored under "item"; an item
                // without one keeps the template values for these attributes.
                if (condItemObj != null) {
                    group.setAttribute("NAME", condItemObj.title);
                    group.setAttribute("TAGNAME", condItemObj.condGbn);
                    group.setAttribute("FILE_NAME", condItemObj.filename);
                }

                // XML 대상 item 별 조건 부가 정보 삽입
                for (Map.Entry<Object, Object> obj : item.entrySet()) {
                    // Every other map entry becomes an attribute named by its key, and it
                    // overrides a template attribute of the same name.
                    String key = obj.getKey().toString();
                    Object val = obj.getValue();

                    try {
                        // A null value throws here and is caught, so only that key is skipped and
                        // the rest of the item is still written.
                        String strVal = val.toString();
                        // "item" holds the CondItem object itself, which is written through the
                        // three attributes above instead.
                        if(!key.equals("item")) {
                            group.setAttribute(key, strVal);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                Element format = newDoc.createElement("FORMAT");
                // Each item needs a "condTitle" value; without one this line throws, the outer
                // catch ends the whole save and no file is written.
                String strCondTitle = item.get("condTitle").toString();
                format.setTextContent(strCondTitle);
                group.appendChild(format);
            }

            // XML 파일로 쓰기
            String strXMLRoot = CondUtil.getUserStrategySaveDirectory();
            // The file is placed at <group>/<strategy>.xml under the save directory, for example
            // 나의그룹1/전략명.xml when both fields were left empty.
            String strFilePath = groupName + "/" + strategyName + ".xml";
            Log.d("XML Create", "strFilePath : " + strXMLRoot + "/" + strFilePath);

            // 그룹 폴더 생성
            try {
                // Creates just the single group folder; when the folder already exists mkdir
                // returns false, which is ignored.
                new File(strXMLRoot, groupName).mkdir();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // XML 작성대기
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            DOMSource source = new DOMSource(newDoc);

            FileOutputStream fos = null;

            try {
                // Opening the stream replaces any existing file at that path, which is how the
                // overwrite accepted in the duplicate dialog takes effect.
                fos = new FileOutputStream(new File(strXMLRoot, strFilePath));
                StreamResult result = new StreamResult(fos);

                transformer.transform(source, result);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // Closed in finally so the file handle is released even when the transform throws.
                if (fos != null)
                    fos.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 주어진 그룹명, 전략명 정보로 조건검색 전략 저장 전문을 전송한다
    // 매개변수 설명:
    //  - groupName: 전략그룹명
    //  - strategyName: 전략명
    //  - strategyDesc: 전략설명
    //  - condItemList: 전략에 등록된 조건 목록
    //  - jobFlag: 작업 구분 (0 = I, 1 = D, 2 = U, 3 = G, 4 = C)
    public void saveStrategy_TR(String groupName, String strategyName, String strategyDesc, ArrayList<Map<Object,Object>> condItemList, int jobFlag) {
        // 1. 등록하고자 하는 전략의 정보를 수집한다
        // 2. 수집한 전략 정보를 전문 데이터로 전송한다
        CondRequest reqData = new CondRequest();

        // 조건검색 전략 등록 정보
        int condCount = condItemList.size();
        // The count is turned into text once and reused for the header and for each item's
        // GroupIdxCnt.
        String strCondCount = "" + condCount;
        reqData.send.ConditionCount = "" + condCount;

        // Turns the display expression into operator symbols, for example "(!1 and 2) or 3"
        // becomes "(!1&2)|3".
        String strLogic = this.strLogic.replace(" and ", "&").replace(" or ", "|");
        // Maps jobFlag 0 to 4 onto I, D, U, G and C; any other value falls back to "I".
        // addStrategy always passes 0.
        String strJobFlag = "I";
        if (jobFlag == 0) strJobFlag = "I";
        else if (jobFlag == 1) strJobFlag = "D";
        else if (jobFlag == 2) strJobFlag = "U";
        else if (jobFlag == 3) strJobFlag = "G";
        else if (jobFlag == 4) strJobFlag = "C";

        // 시간을 넣어준다.
        long mNow = System.currentTimeMillis();
        // The send date and time come from the device clock, formatted as yyyyMMdd and HHmmss in
        // the default time zone.
        Date mReDate = new Date(mNow);
        SimpleDateFormat mFormatDate = new SimpleDateFormat("yyyyMMdd");
        String strDate = mFormatDate.format(mReDate);
        SimpleDateFormat mFormatTime = new SimpleDateFormat("HHmmss");
        String strTime = mFormatTime.format(mReDate);

        reqData.send.JobFlag = strJobFlag;
        // The user id comes from the tab bar controller; addStrategy only takes this path when
        // that id is not null.
        reqData.send.UserID = getCondTabBarController().userId;
        reqData.send.InsDate = strDate;
        reqData.send.InsTime = strTime;
        reqData.send.Seq = "";
        reqData.send.SysFlag = "U";
        String blind_flag = "0";
        reqData.send.BlindFlag = blind_flag;
        reqData.send.ConditionNM = strategyName;
        reqData.send.GroupNM = groupName;
        reqData.send.Version = "3.5";
        reqData.send.Alert = "";
        reqData.send.CommonTargetBaseType = "";
        // Everything is sent as a single group with no complex conditions, which is why every item
        // below gets GroupNo "0".
        reqData.send.GroupCount = "1";
        reqData.send.ConditionCount = strCondCount;
        reqData.send.ResultViewCount = "";
        reqData.send.LogicExp = strLogic;
        reqData.send.ComplexCount = "0";
        reqData.send.ComplexResultViewCount = "0";
        reqData.send.ComplexExp = "";
        reqData.send.BackDate = "";
        reqData.send.BackTime = "";
        reqData.send.CondMemo = strategyDesc;

        // 조건 항목별 상세 정보
        int cntIndex = 0;
        // Builds one CondItemPacket per condition, in list order; each map must hold a CondItem
        // under "item", because its fields are read without a null check.
        for (int ii = 0; ii < condCount; ii++) {
            Map<Object, Object> item = condItemList.get(ii);
            CondItem condItem = (CondItem) item.get("item");

            CondItemPacket itemData = new CondItemPacket();
            // Concatenating with "" turns a missing value into the text "null", so only a value
            // that reads "true" in any letter case marks the condition as used.
            String logicView = item.get("LOGIC_VIEW") + "";
            String strCondUse = "0";
            if (logicView != null && (logicView.toLowerCase().equals("true")))
                strCondUse = "1";
            else
                strCondUse = "0";

            // IndexNo is 1-based: the first condition gets "1" and the third gets "3".
            cntIndex++;
            itemData.ConditionUse = strCondUse;
            if (condItem.title != null) itemData.Name = condItem.title;
            if (condItem.condGbn != null) itemData.TagName = condItem.condGbn;
            if (condItem.filename != null) itemData.FileName = condItem.filename;

            if(condItem.strNonAlert!=null) itemData.NonAlert   = condItem.strNonAlert;
            if(condItem.strChartValSet!=null) itemData.ChartValSet = condItem.strChartValSet;
            if(condItem.strFieldValue!=null) itemData.FieldValue = condItem.strFieldValue;
            if(condItem.strFieldState!=null) itemData.FieldState = condItem.strFieldState;
            if(condItem.strIndexType!=null) itemData.IndexType = condItem.strIndexType;
            if(condItem.strShowNotResult!=null) itemData.NotUser = condItem.strShowNotResult;
            if(condItem.strReverse!=null) itemData.Reverse = condItem.strReverse;
            if(condItem.strContinueGubun!=null) itemData.GubunUser = condItem.strContinueGubun;
            itemData.IndexNo = cntIndex + "";
            itemData.GroupNo = "0";
            // Every item carries the total condition count; for three conditions each gets "3".
            if(strCondCount!=null) itemData.GroupIdxCnt = strCondCount;
            itemData.RadioGroupNo = "";

            // These values are cast to String, so each key must hold a String or be absent; any
            // other type throws ClassCastException, whereas the XML path accepts any type through
            // toString.
            String targetBaseType = (String) item.get("TARGETBASE_TYPE");
            if (targetBaseType != null) itemData.TargetBaseType = targetBaseType;

            String targetBase = (String) item.get("TARGETBASE");
            if (targetBase != null) itemData.TargetBase = targetBase;

            String mapType = (String) item.get("MAP_TYPE");
            if (mapType != null) itemData.Type = mapType;

            String t1 = (String) item.get("T1");
            if(t1!=null) itemData.Type1 = t1;
            String t2 = (String) item.get("T2");
            if(t2!=null) itemData.Type2 = t2;
            String sterm = (String) item.get("STERM");
            if(sterm!=null) itemData.STerm = sterm;
            String eterm = (String) item.get("ETERM");
            if(eterm!=null) itemData.ETerm = eterm;
            String rank = (String) item.get("RANK");
            if(rank!=null) itemData.Rank = rank;
            String tr = (String) item.get("TR");
            if(tr!=null) itemData.Trend = tr;
            String scnt1 = (String) item.get("SCNT1");
            if(scnt1!=null) itemData.SignalCnt1 = scnt1;
            String scnt2 = (String) item.get("SCNT2");
            if(scnt2!=null) itemData.SignalCnt2 = scnt2;
            String cont = (String) item.get("CONT");
            if(cont!=null) itemData.Gubun = cont;
            String resultviewnum = (String) item.get("RESULTVIEWNUM");
            if(resultviewnum!=null) itemData.ResultViewnum = resultviewnum;
            itemData.ResultFieldID = "";
            String searchType = (String) item.get("SEARCHTYPE");
            if(searchType!=null) itemData.SearchType = searchType;
            String operator = (String) item.get("OPERATOR");
            if(operator!=null) itemData.Operator = operator;
            String code = (String) item.get("CODE");
            if(code!=null) itemData.Code = code;
            String p1 = (String) item.get("P1");
            if(p1!=null) itemData.Param1 = p1;
            String p2 = (String) item.get("P2");
            if(p2!=null) itemData.Param2 = p2;
            String p3 = (String) item.get("P3");
            if(p3!=null) itemData.Param3 = p3;
            String p4 = (String) item.get("P4");
            if(p4!=null) itemData.Param4 = p4;
            String p5 = (String) item.get("P5");
            if(p5!=null) itemData.Param5 = p5;
            String p6 = (String) item.get("P6");
            if(p6!=null) itemData.Param6 = p6;
            String c1 = (String) item.get("C1");
            if(c1!=null) itemData.Condition1 = c1;
            String c2 = (String) item.get("C2");
            if(c2!=null) itemData.Condition2 = c2;
            String c3 = (String) item.get("C3");
            if(c3!=null) itemData.Condition3 = c3;
            String c4 = (String) item.get("C4");
            if(c4!=null) itemData.Condition4 = c4;
            String c5 = (String) item.get("C5");
            if(c5!=null) itemData.Condition5 = c5;
            String c6 = (String) item.get("C6");
            if(c6!=null) itemData.Condition6 = c6;
            String c7 = (String) item.get("C7");
            if(c7!=null) itemData.Condition7 = c7;
            String c8 = (String) item.get("C8");
            if(c8!=null) itemData.Condition8 = c8;
            String c9 = (String) item.get("C9");
            if(c9!=null) itemData.Condition9 = c9;
            String c10 = (String) item.get("C10");
            if(c10!=null) itemData.Condition10 = c10;
            String c11 = (String) item.get("C11");
            if(c11!=null) itemData.Condition11 = c11;
            String c12 = (String) item.get("C12");
            if(c12!=null) itemData.Condition12 = c12;

            // LOGIC_ELEMENT is read only when condTitle is present; otherwise LogicElement keeps
            // whatever value the packet starts with.
            String logic_element = (String) item.get("condTitle");
            if (logic_element != null) logic_element = (String) item.get("LOGIC_ELEMENT");
            if (logic_element != null) itemData.LogicElement = logic_element;

            String logic_not = (String) item.get("LOGIC_NOT");
            if (logic_not != null) itemData.LogicNot = logic_not;

            String logic_operation = (String) item.get("LOGIC_OPERATION");
            if (logic_operation != null) itemData.LogicOperation = logic_operation;

            // LogicView is sent with the same 0/1 value as ConditionUse.
            itemData.LogicView = strCondUse;

            String logic_bracket = (String) item.get("LOGIC_BRACKET");
            if (logic_bracket != null) itemData.LogicBracket = logic_bracket;

            String logic_bracketcnt = (String) item.get("LOGIC_BRACKETCNT");
            if (logic_bracketcnt != null) itemData.LogicBracketCnt = logic_bracketcnt;

            // Items are appended in list order, matching their IndexNo values.
            reqData.send.arr.add(itemData);
        }

        // 전송한다
        UserProtocol userProtocol = getCondTabBarController().userProtocol;
        // With no protocol object nothing is sent, and any exception thrown while sending is
        // dropped without a message.
        if(userProtocol!=null){
            try {
                userProtocol.requestCondData(CondUtil._TAG_CONDITION_SAVE, reqData.getPacketData());
            } catch (Exception e){}
        }
    }


    // 조건검색에 등록된 전략그룹 정보를 로드하여 초기화한다.
    public void loadUserStrategyStorage() {
        // m_userStrategyGroupList 에 저장 폴더의 전략 파일 정보를 담아둔다
        m_userStrategyGroupList.clear();
        try {
            String strPath = CondUtil.getUserStrategySaveDirectory();
            Log.d("Load Strategy", "Path: " + strPath);

            // listFiles returns null when the directory is missing, so Arrays.sort throws, the
            // catch below logs it and the map stays empty.
            File[] fileList = new File(strPath).listFiles();
            // Sorting by path name orders the strategies within each group, but the HashMap does
            // not keep group order.
            Arrays.sort(fileList);

            Log.d("Load Strategy", "Group Count: " + fileList.length);

            for (File item : fileList) {
                // Only folders count as groups; plain files at the top level are ignored.
                if (item.isDirectory()) {
                    File[] files = item.listFiles();
                    Arrays.sort(files);
                    ArrayList<Map<String,Object>> list = new ArrayList<>();
                    String strategyTitle,  groupName = "";
                    for(File f : files){
                        // Every file in a group folder becomes a strategy entry whatever its
                        // extension, and every ".xml" is removed from its name to form the title.
                        strategyTitle = f.getName().replace(".xml", "");
                        groupName = item.getName();
                        // The date shown is the file's last-modified time formatted as yyyy-MM-dd;
                        // loaded entries carry only title, groupName and date, without list or
                        // description.
                        File file = new File(CondUtil.getUserStrategySaveDirectory(), groupName +"/"+ strategyTitle + ".xml");
                        long fileTime = file.lastModified();
                        Date date = new Date(fileTime);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        String strDate = sdf.format(date);
                        Map<String,Object> obj = new HashMap<String, Object>();
                        obj.put("title" , strategyTitle);
                        obj.put("groupName", groupName);
                        obj.put("date", strDate);
                        list.add(obj);
                    }

                    // An empty group folder is deleted and left out of the map, so the combo box
                    // never lists a group with zero strategies.
                    if(list.size()<=0) //폴더는 있지만 파일이 하나도 없는경우
                        item.delete();
                    else
                        m_userStrategyGroupList .put(groupName, list);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //그룹목록
    public void initGroupComboBox(){
        Object[] gropKeys = m_userStrategyGroupList.keySet().toArray();
        // The keys are copied into a String array so they can be indexed alongside items and
        // values.
        String[] keys = Arrays.copyOf(gropKeys, gropKeys.length, String[].class);
        int objSize = keys.length + 1;
        String[] items = new String[objSize];
        // Slot 0 is the placeholder with an empty key; group entries start at index 1 and follow
        // the map's key order.
        items[0] = "저장 된 그룹 선택";
        String[] values = new String[keys.length + 1];
        values[0] = "";
        int count = 0;
        for (int i = 0; i < keys.length; i++) {
            String groupNm = keys[i];
            // For example, groups A with 2 strategies and B with 3 give items "A (2)" and "B (3)",
            // values "A" and "B", and a total of 5.
            int cnt = ((ArrayList)m_userStrategyGroupList.get(groupNm)).size();
            count += cnt;
            values[i + 1] = keys[i];
            items[i + 1] = groupNm + " (" + cnt + ")";
        }
        // objSize is at least 1 because of the placeholder, so the keys are always set.
        if (objSize > 0) {
            groupComboBox.setKeys(values, items);
        }
        groupComboBox.setOnChangeValueListener(new DRComboBox.ValueChangeListener() {
            @Override
            public void comboBoxValueChanged(String key, String value, Object target) {
                // Choosing a group copies its name into the group field; choosing the placeholder
                // writes an empty string, which saving then replaces with the default group.
                groupEdit.setText(key);
            }
        });

        // Shows the total number of strategies across all groups against 300, for example "5/300";
        // the figure is only displayed here.
        countText.setText(count + "/300");
    }


    // 입력된 전략을 그룹 목록에 추가하고, 로그인 여부에 따라 로컬 스토리지 또는 TR 로 저장한다
    private void addStrategy() {
        String strTitle = titleEdit.getText().toString();
        String strGroup = groupEdit.getText().toString();
        String strDesc = descEdit.getText().toString();
        ArrayList<Map<String, Object>> strategyList;
        // Empty title and group fall back to the same defaults that isDuplicate uses.
        if( !strTitle.equals("") ) strTitle = strTitle;
        else  {strTitle = "전략명"; }
       if( !strGroup.equals("") ) strGroup = strGroup;
   else  {strGroup = "나의그룹1"; }

         // The new entry is appended to the group's list even when the title is a duplicate, so
         // after an overwrite the in-memory list holds two entries with that title until the next
         // load.
         if(m_userStrategyGroupList.get(strGroup) == null) strategyList = new ArrayList<>();
        else strategyList = (ArrayList<Map<String, Object>>)m_userStrategyGroupList.get(strGroup);

        Map<String, Object> strategyObj = new HashMap<String,Object>();

        strategyObj.put("title", strTitle);
        strategyObj.put("groupName", strGroup);
        strategyObj.put("description", strDesc);
        strategyObj.put("list", condItemList);

        strategyList.add(strategyObj);
        m_userStrategyGroupList.put(strGroup, strategyList);

        // Without a user id the strategy is written as a local XML file; with one it is sent as a
        // save request with jobFlag 0, which maps to "I".
        if (getCondTabBarController().userId == null)
            this.saveStrategyStorage(strGroup, strTitle, strDesc, condItemList);
        else
            this.saveStrategy_TR(strGroup, strTitle, strDesc, condItemList, 0);

        bIsSaved = true; //저장 완료 표시
	}

    public void setCondItemList(ArrayList<Map<Object,Object>> condItemList) {
        // Copies the maps into a new list so that later adds or removals on the caller's list do
        // not change what is saved; the maps themselves are still shared.
        ArrayList<Map<Object,Object>> emptyList= new ArrayList<Map<Object, Object>>();
        emptyList.addAll(condItemList);
        this.condItemList = emptyList;
    }

    public void setStrLogic(String strLogic) {
        // Removes the space before each "!", for example "( !1 and 2)" becomes "(!1 and 2)"; a
        // null argument throws.
        this.strLogic = strLogic.replace(" !", "!");
    }

}
