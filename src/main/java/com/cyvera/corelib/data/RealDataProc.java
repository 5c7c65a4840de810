/*
 * Delivers real-time packets to a form. onDataReceived splits each packet across the output blocks
 * in list order, stores each slice in its block and fires the before callback. It then flushes to
 * the connected controls through sendDataToForm, either at once or later from onTimer while
 * records are being buffered. request stores the callback handles both steps use, with 0 meaning
 * the form's default notification, and m_bRegTimer and m_isReject carry state between packets.
 */
package com.cyvera.corelib.data;

import com.cyvera.corelib.net.session.NetSession;

import app.control.Control;
import app.data.tran.RecordBlock;
import app.data.BlockInfo;
import app.request.KeyListRequest;
import app.request.RealDataRequest;

import java.util.ArrayList;

public class RealDataProc extends app.data.tran.RealDataProc
{
	public RealDataProc(DataManager oMngr)
	{
        super(oMngr);
    }
	
	@Override
    public void onTimer()
    {
        // On the timer, every output block holding records is sent and its buffer index reset, and
        // then the timer is removed.
        for(int i = 0; i <m_OutblockDPList.size(); i++)
        {
            if(((BlockDataProc)m_OutblockDPList.get(i)).getValidCount() != 0)
            {
                sendDataToForm((BlockDataProc)m_OutblockDPList.get(i));
                ((BlockDataProc)m_OutblockDPList.get(i)).initRealBufferIndex();
            }        
        }
        deleteTimer();
    }
    
    @Override
    public RecordBlock createBlockObject() {
      return new BlockDataProc();
    }

    @Override
    public void close() {
    	super.close();
    }
    
    @Override
    public void netClearRealRequest()
    {
    	NetSession.clearRealRequest(m_oTranInfo.sTrCode, this);
    }
    
    @Override
    public void netReleaseReal(KeyListRequest pRequest)
    {
    	NetSession.releaseReal(pRequest);
    }
    
	@Override
    public void netRequestReal(KeyListRequest pRequest)
    {
    	NetSession.requestReal(pRequest);
    }
    
	// called from scripts by name through ScriptBinder
    public void setReject()
    {    
        setDataReject();
    }
	
    public void clearInput( )
    {    
    	clearInputData( );
    }
    
    public void clearOutput()
    {    
    	clearOutputData( );
    }
    
    @Override
    public int request(int pBeforeCB, int pAfterCB)
    {
    	// The previous handles are released before being replaced; the method always returns 0.
    	if(this.m_oFormMngr != null) {
	    	this.m_oFormMngr.releaseCallback(this._onRecvApplyBeforeCallback);
	    	this.m_oFormMngr.releaseCallback(this._onRecvApplyAfterCallback);
    	}
	    	
    	this._onRecvApplyBeforeCallback = pBeforeCB;
        this._onRecvApplyAfterCallback = pAfterCB;
        super.requestRealData( );
        return 0;
    }  
    
    public void cancel()
    {
        super.cancelRealData( );
    }
    
    @Override
    public void onDataReceived(RealDataRequest pRequest)
    {
        if (m_oTranInfo == null)
            return;

        if (m_OutblockDPList == null)
            return;

        int nTotal = pRequest.getDataLength( );
        byte[] pData = pRequest.getData( );

        boolean bInserted;
        int nStart = 0;
        
        int nBlock = 0;
        BlockDataProc oBlockDP;
        int nSize, nCount;

        nCount = m_OutblockDPList.size() ;    
    
        // Each block takes the next calcPacketSize bytes; e.g. 300 bytes and three 120-byte blocks
        // fill two blocks and stop at the third with 60 bytes left.
        while(nBlock < nCount)
        {
            oBlockDP = (BlockDataProc) m_OutblockDPList.get(nBlock);
            nBlock ++;
         
            nSize = oBlockDP.calcPacketSize();
            // not enough data left for this block
            if(nTotal < nSize)
                break;

            bInserted = oBlockDP.insertRealData(pData, nStart, nSize);
            
            oBlockDP.calculateMacro(this.m_oDataMngr);
            
            if (this.m_oFormMngr != null)
            {
           	    if (_onRecvApplyBeforeCallback != 0)
           		    this.m_oFormMngr.fireCallback(_onRecvApplyBeforeCallback, "", "");
           	    else
           	    	this.m_oFormMngr.onReceiveRealData( m_szTranID );
            }
            
            if(this.m_oDataMngr.mOnReceiveRealDataListener != null)
           	         this.m_oDataMngr.mOnReceiveRealDataListener.onReceiveRealData(m_szTranID);
            
            // flush unless the record was buffered while the timer is running
            if (!m_bRegTimer || !bInserted || (oBlockDP.getValidCount() == oBlockDP.getBufCount()))
            {
	            if(m_isReject == true)
	            	m_isReject = false;
	            else
	            	sendDataToForm(oBlockDP);   

	            oBlockDP.initRealBufferIndex();

	            if (bInserted && m_bRegTimer)
	            deleteTimer();
            }
            
            // A refused slice is inserted again after the flush, and a timer is started so that
            // onTimer delivers it.
            if (!bInserted)
            {
            	oBlockDP.insertRealData(pData, nStart, Math.min(nSize, nTotal));
            
                if (!m_bRegTimer)
                    registerTimer();
            }            
            nStart += nSize;      
            nTotal -= nSize;
            if (nTotal <= 0)
                break;
        }        
    }
    
    public void sendDataToForm(BlockDataProc oBlockDP)
    {
        BlockInfo oInfo = new BlockInfo();
        oInfo.nType 	 = 2;
        oInfo.nTranIndex = getIndex( );
        oInfo.nBlockIndex = (oBlockDP != null) ? oBlockDP.getBlockInfo().getIndex() : 0;
        oInfo.nBlockSize  = (oBlockDP != null) ? oBlockDP.getRecordMemSize( ) : 0;
        oInfo.nCount      = (oBlockDP != null) ? oBlockDP.getValidCount( ) : 0;
        oInfo.bAttribute = m_oTranInfo.bAttribute;
        oInfo.bOccurs = (oBlockDP != null) ? (oBlockDP.getBlockInfo().m_nBlockType & 4) != 0 : false;

        ArrayList<Control> lst = oBlockDP.getConnCtlList();
        for(int i = 0; i < lst.size(); i++)
        {
            Control oCtrl = lst.get(i);
            oCtrl.updateRealData(oInfo);
        }
        
        // A non-zero after handle replaces onReceiveRealComplete, and the DataManager listener is
        // notified in either case.
        if (this.m_oFormMngr != null)
        {
	        if (this._onRecvApplyAfterCallback != 0)
		        this.m_oFormMngr.fireCallback(this._onRecvApplyAfterCallback, "", "");
	        else
	            this.m_oFormMngr.onReceiveRealComplete( m_szTranID );
        }
        
        if(this.m_oDataMngr.mOnReceiveRealCompleteListener != null)
      	     this.m_oDataMngr.mOnReceiveRealCompleteListener.onReceiveRealComplete(m_szTranID );
            
    }

	/**
	 * Script callback handles set by request; 0 means none is set.
	 */
	private int _onRecvApplyBeforeCallback; 
	private int _onRecvApplyAfterCallback; 
	
}
