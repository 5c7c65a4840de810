/*
 * Extends DataManager2 with a gate on NetSession.m_isEnableRequest for query requests, with
 * factories that return this package's TranDataProc and RealDataProc, and with the script bindings
 * for the data layer. createScriptMap registers function signatures under group ids 50 to 53.
 * addScriptControl then registers each transaction under 51 or 52 and each of its blocks under 53,
 * matching those groups. Many of the other overrides only delegate to DataManager2.
 */
package com.cyvera.corelib.data;

import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.net.session.NetSession;
import com.cyvera.corelib.util.ScriptBinder;

import app.account.list.LinkData;
import app.data.tran.DataManager2;
import app.data.tran.FieldInfo;
import app.data.tran.FieldValue;
import app.data.tran.RecordBlock;
import app.data.tran.TransactionBase;

import java.util.List;

public class DataManager extends DataManager2
{
    public DataManager(FormManager oFormMngr)
    {
		super(oFormMngr);
	}

    @Override
    public void setDataValue(int nType, String szTranID, String szBlockName, String szColumnName, int nRecord, String sData)
    {
        super.setDataValue(nType, szTranID, szBlockName, szColumnName, nRecord, sData);
    }
    
    @Override
    public String getDataValue(int nType, String szTranID, String szBlockName, String szColumnName, int nRecord)
    {
        return super.getDataValue(nType, szTranID, szBlockName, szColumnName, nRecord);
    }

    @Override
    public void setDataAttr(int nType, String szTranID, String szBlockName, String szColumnName, int nAttr, int nRecord)
    {
        super.setDataAttr(nType, szTranID, szBlockName, szColumnName, nAttr, nRecord);
    }
    
    @Override
    public int getDataAttr(int nType, String szTranID, String szBlockName, String szColumnName, int nRecord)
   {
    	return super.getDataAttr(nType, szTranID, szBlockName, szColumnName, nRecord);
   }
    

    
    /**
     * All three query entry points return -1 without sending while NetSession.m_isEnableRequest is
     * false. They call super.RequestData directly, so the flag is checked once rather than again
     * through the overridden RequestData.
     */
    public int requestTranData(String szDataBlock)
    {
    	if(!NetSession.m_isEnableRequest )
    		return -1;
    	
        return super.RequestData(szDataBlock);    
    }
    
    public int requestData(String szDataBlock)
    {
    	if(!NetSession.m_isEnableRequest )
    		return -1;
    	
        return super.RequestData(szDataBlock);    
    }

    @Override
    public int RequestData(String szDataBlock)
    {
    	if(!NetSession.m_isEnableRequest )
    		return -1;
    	
        return super.RequestData(szDataBlock);    
    }
    
    @Override
    public int requestNextData(String szDataBlock)
    {
       	// requestNextData is gated the same way, but requestRealData and cancelRealData below are
       	// not.
       	if(!NetSession.m_isEnableRequest )
    		return -1;
       	
        return super.requestNextData(szDataBlock);    
    }
    
    @Override
    public void requestRealData(String szDataBlock)
    {
        super.requestRealData(szDataBlock);    
    }
    
    @Override
    public void cancelRealData(String szDataBlock)
    {
    	super.cancelRealData(szDataBlock);    
    }
    
    @Override
    public int  isMoreNextData(String szDataBlock)
    {
    	return super.isMoreNextData(szDataBlock);    
    }

    public TransactionBase getTranProc(String szTran)
    {
        return super.getTranProc(false, szTran);
    }

    /**
     * nType 0 looks the ID up among query transactions, and any other value looks among real-time
     * ones. -1 means the map is absent or the ID is unknown.
     */
    public int getTranIndex(int nType, String szTranID)
    {
        TransactionBase oTran;
        if(nType == 0)
        {
            if(m_oTranDPMap == null)
                return -1;
            oTran = m_oTranDPMap.get(szTranID);
        }
        else
        {
            if(m_oRealDPMap == null)
                return -1;
            oTran = m_oRealDPMap.get(szTranID);
        }
        if(oTran != null)
            return oTran.getIndex();
        return -1;
    }

    @Override
    public String getDataMsgCode(String szDataBlock)
    {
    	return super.getDataMsgCode(szDataBlock);    
    }
    
    @Override
    public String getDataMsgText(String szDataBlock)
    {
    	return super.getDataMsgText(szDataBlock);   
    }
    
    @Override
    public int    getDataCount(int nType, String szTranID, String szBlockName)
    {
	    return super.getDataCount(nType, szTranID, szBlockName);   
    }

    /**
     * An index at or past the end of the list, a missing transaction or a missing block each give
     * 0 rather than an error.
     */
    public int getDataCount(int nType, int nTranIndex, int nBlockIndex)
    {
        TransactionBase oTran;
        if(nType == 0)
        {
            if(m_oTranDPList.size() <= nTranIndex)
                return 0;
            oTran = m_oTranDPList.get(nTranIndex);
        }
        else
        {
            if(m_oRealDPList.size() <= nTranIndex)
                return 0;
            oTran = m_oRealDPList.get(nTranIndex);
        }
        if(oTran != null)
        {
            RecordBlock oBlock = oTran.getMVBlockDataProc(nBlockIndex);
            if(oBlock != null)
                return oBlock.getValidCount();
        }
        return 0;
    }
    
    @Override
    public void   setXmlInfo(TBXML pTBXml, TBXML.XmlElement pNode)
    {
	    super.setXmlInfo(pTBXml, pNode);   
    }

    /**
     * These overrides return this package's subclasses, whose script methods are bound in
     * createScriptMap.
     */
    @Override
    public app.data.tran.TranDataProc createTranDataProc() {
      return new TranDataProc(this);
    }
 
    @Override
    public app.data.tran.RealDataProc createRealDataProc() {
    	return new RealDataProc(this);
    }

 
    @Override
    public void close() {
    	super.close();
    }
    
    /**
     * oTran and oBlock are int indexes here, not objects.
     */
    @Override
    public String getFieldData(boolean bRealData, int nDataType, int oTran, int oBlock,
            int nRecord) {
        return super.getFieldData(bRealData ,nDataType ,oTran ,oBlock,nRecord);
    }

    @Override
    public boolean getFieldData(boolean bRealData, int nDataType, int oTran, int oBlock,
            int nRecord, FieldValue vValue) {
        return super.getFieldData(bRealData ,nDataType ,oTran ,oBlock,nRecord, vValue);
    }

    @Override
    public void setFieldData(boolean bRealData, int nDataType, int oTran, int oBlock,
            int nRecord, String sData) {
        super.setFieldData(bRealData ,nDataType ,oTran ,oBlock,nRecord, sData);
    }
    
    @Override
    public double getFieldDoubleData(boolean bRealData, int nDataType, int oTran, int oBlock, int nRecord)
    {
    	double dValue = super.getFieldDoubleData(bRealData ,nDataType ,oTran ,oBlock,nRecord);
        return dValue;
    }

    static public void createScriptMap()
    {
        // Each addFunction gives a method name, a return code and one code per parameter in order,
        // matching the Java methods. For example, BlockDataProc.set(String, String, int) is "SSI"
        // returning "V", getTable(int) returns Object as "T", and a method without parameters uses
        // "V".
        ScriptBinder binder = new ScriptBinder(50,"DATAMANAGER",DataManager.class);
	        binder.addFunction("clearInputData","V","IS");
	        binder.addFunction("clearOutputData","V","IS");
	        binder.addFunction("setDataValue","V","ISSSIS");
	        binder.addFunction("getDataValue","S","ISSSI");
	        binder.addFunction("setDataAttr","V","ISSSII");
	        binder.addFunction("getDataAttr","I","ISSSI");
	        binder.addFunction("getDataMsgText","S","S");
	        binder.addFunction("getDataMsgCode","S","S");
	        binder.addFunction("getDataCount","I","ISS");
	        binder.addFunction("isMoreNextData","I","S");
	        binder.addFunction("setDataReject","V","S");
	        binder.addFunction("requestTranData","I","S");
	        binder.addFunction("requestNextData","I","S"); 
	        binder.addFunction("requestRealData","V","S");
	        binder.addFunction("cancelRealData","V","S");

	        // begin opens a new group with its own id, name and class, and later addFunction calls
	        // belong to that group until the next begin.
	        binder.begin(51,"DMTRAN",TranDataProc.class);
	        binder.addFunction("clearInput","V","V");
	        binder.addFunction("clearOutput","V","V");
	        binder.addFunction("getMsgText","S","V");
	        binder.addFunction("getMsgCode","S","V");
	        binder.addFunction("isMoreNext","B","V");
	        binder.addFunction("setReject","V","V");
	        binder.addFunction("request","I","PP");
	        binder.addFunction("requestNext","I","PP");
	        binder.addFunction("hideWaitCursor", "V", "B");
	        
		    binder.begin(52,"DMREAL",RealDataProc.class);
		    binder.addFunction("clearInput","V","V");
		    binder.addFunction("clearOutput","V","V");
		    binder.addFunction("setReject","V","V");
		    binder.addFunction("request","I","PP");
		    binder.addFunction("cancel","V","V");

        	binder.begin(53,"DMBLOCK",BlockDataProc.class);
        	binder.addFunction("clear","V","V");
        	binder.addFunction("set","V","SSI");
        	binder.addFunction("get","S","SI");
        	binder.addFunction("setAttr","V","SII");
        	binder.addFunction("getAttr","I","SI");
        	binder.addFunction("getCount","I","V");
        	binder.addFunction("setCount","V","I");
        	binder.addFunction("setTable","V","TI");
        	binder.addFunction("getTable","T","I");
        	binder.addFunction("request","I","PP");
        	binder.addFunction("requestNext","I","PP");
    }
    
    /**
     * Query transactions go under 51 and real-time ones under 52, the ids their classes were bound
     * to in createScriptMap.
     */
    public void addScriptControl()
    {
        for(int i = 0; i < m_oTranDPList.size(); i++)
            addScriptControl(51, m_oTranDPList.get(i));
        for(int i = 0; i < m_oRealDPList.size(); i++)
            addScriptControl(52, m_oRealDPList.get(i));
    }

    private void addScriptControl(int nType, TransactionBase oTran)
    {
        String szName = oTran.m_szTranID;
        m_oFormMngr.addScriptControl(nType, szName, oTran);
        List lstBlocks = oTran.getMVBlockDataProcList();
        for(int i = 0; i < lstBlocks.size(); i++)
        {             
        	RecordBlock oBlock = (RecordBlock)lstBlocks.get(i);
            // Each block is registered as "<tranID>.<blockName>", so a block OutBlock in
            // transaction T1 becomes "T1.OutBlock".
            szName = oTran.m_szTranID + "." + oBlock.getBlockName();
            m_oFormMngr.addScriptControl(53, szName, oBlock);
        }
    }
    
    /**
     * Returns "0" when either argument is empty, when the second is shorter than 3 characters, or
     * when the transaction, its first block or that block's first field is missing. Otherwise the
     * result of LinkData.getRealGBL, as a string, is written into field 0 of record 0 of the first
     * block and returned.
     */
    public String setGTSDelayFlag(String szTran, String sInbureau)
    {
    	if(szTran.equals("") || sInbureau.equals(""))
    		return "0";
    	
    	if(sInbureau.length() < 3) return "0";
    	
    	// 요청 한 tr이 맞는 경우에만 값을 설정해 줌
    	TransactionBase oTran = getTranProc( szTran );
    	if(oTran != null)
    	{
    		RecordBlock oBlock = (RecordBlock)oTran.getMVBlockDataProc(0);
			if(oBlock != null)
	    	{
	    		FieldInfo oField = oBlock.getBlockInfo().getFieldInfo(0);
	    		if(oField == null)
	    			return "0";

	    		sInbureau = String.valueOf( LinkData.getRealGBL(sInbureau) ); 
		        
	    		oBlock.setFieldData(oField, 0, sInbureau);
	    		return sInbureau;
	    	}
    	}
    	return "0";
    }
}
