/*
 * Keeps one block of fixed-size records in a byte buffer for scripts and the transaction code.
 * Scripts reach the private accessors by name, and the request calls pass through to m_oParent.
 * Query replies fill the buffer from offset zero through setData, while real-time packets are
 * added by insertRealData. convertSign and ConvertBCAttribute then rewrite single status bytes in
 * place.
 */
package com.cyvera.corelib.data;

import android.util.Log;

import app.data.tran.FieldInfo;
import app.data.tran.RecordBlock;

import com.cyvera.corelib.util.CoreUtils;

import java.util.HashMap;
import java.util.Map;

public class BlockDataProc extends RecordBlock {

    // called from scripts by name through ScriptBinder
    private void set(String szFieldName, String sData, int nRecord)
    {
        setFieldData(szFieldName, nRecord, sData);
    }
    
    private String get(String szFieldName, int nRecord)
    {
        return getFieldData(szFieldName, nRecord);
    }
    
    private void setAttr(String szFieldName, int nAttr, int nRecord)
    {
        setFieldAttr(getFieldInfo(szFieldName), nRecord, nAttr);
    }
    
    private int getAttr(String szFieldName, int nRecord)
    {
        return getFieldAttr(getFieldInfo(szFieldName), nRecord);
    }    
    
    private int getCount()
    {
        return getValidCount();
    }

    private void setCount(int nCount)
    {
        setValidCount(nCount);
    }

    /**
     * Builds a name-to-value map for one record. Fields with nDataType 0 stay strings, and every
     * other field is parsed as a Double, with an empty value read as 0, so "" gives 0.0 and "12.5"
     * gives 12.5. A field that throws is logged and left out while the rest are still added.
     */
    private Object getTable(int nRecord)
    {
    	Map<String,Object> table = new HashMap<String, Object>();
        for (int i = 0; i < getFieldCount(); i++)
        {
        	try {
	            FieldInfo fieldInfo = getFieldInfo(i);
	            String sTemp = getFieldData(fieldInfo, nRecord);
	            if (fieldInfo.nDataType == 0)
	                table.put(fieldInfo.szFieldName, sTemp);
	            else  {
	            	if(sTemp.length() == 0) sTemp = "0";
	                table.put(fieldInfo.szFieldName, Double.valueOf(sTemp));
	            }
        	} catch(Exception e) {
        		Log.e("Error", "BlockDataProc:getTable");
        		e.printStackTrace();           		
        	}
        }
        return table;
    }

    /**
     * Only an object whose class is named HashMap is used, and its values must be Strings because
     * each is cast. Any other object is ignored without error, and keys that name no field are
     * skipped, so a partial map updates just the fields it names.
     */
    private void setTable(Object tableObject, int nRecord)
    {
        if (tableObject.getClass().getSimpleName().equalsIgnoreCase("HashMap"))
        {
        	HashMap<String,String> table = (HashMap<String,String>)tableObject;
	    	for(String keyName : table.keySet())
	        {
	    		String sData = (String)table.get(keyName);
	    		 FieldInfo fieldInfo = getFieldInfo(keyName);
	    		 if(fieldInfo == null)
	    			 continue;
	    		setFieldData(fieldInfo, nRecord, sData);
	        }
        }   
    }
    
    private void clear()
    {
        clearData();
    }
    
    /**
     * Both request calls hand the script's before and after callback handles to m_oParent and
     * return its result unchanged.
     */
    private int requestNext(int pBeforeCB, int pAfterCB)
    {
        return m_oParent.requestNext(pBeforeCB, pAfterCB);
    }
    
    
    private int request(int pBeforeCB, int pAfterCB)
    {
        return m_oParent.request(pBeforeCB, pAfterCB);
    }
    
    @Override
    public void convertSign()
    {  
        int nRecordSize = getRecordMemSize(); 
        for(int i = 0; i < m_oBlockInfo.getFieldCount(); i++)
        {    
            FieldInfo fieldInfo = m_oBlockInfo.getFieldInfo(i);
            int nSep;
            // Only fields of length 1 are rewritten, and only when "sign" ends the name or is
            // followed by 'z' or by a suffix that CoreUtils.isDigit accepts.
            if (fieldInfo.nLength != 1)  
                continue;
                
            nSep = fieldInfo.szFieldName.lastIndexOf("sign");
            if (nSep < 0)
                continue;
                
            if (nSep + 4 != fieldInfo.szFieldName.length())
            {            
                char c = fieldInfo.szFieldName.charAt(nSep+4);
                if (c != 'z' && !CoreUtils.isDigit(fieldInfo.szFieldName.substring(nSep+4)))
                    continue;
            }
       
            /* 이름이 같으면 다시 변환한다 */        
            for(int n= 0; n < m_nValidCount; n++)
            {
                // Gives the field's byte offset in record n, counted from the current start index;
                // e.g. nDataPos 10, record size 100, start index 48 and n 1 give 10 + 49 * 100 =
                // 4910.
                int nStartIndex = fieldInfo.nDataPos + (m_nStartIndex+n) * nRecordSize;
                byte b = m_pBlockData[nStartIndex];
                // The mapping is not idempotent: '3' becomes '1', and a second pass turns that
                // into '2'. '4' is left as is, and bytes outside the listed cases are untouched.
                switch(b)
                {
                case '3':
                    m_pBlockData[nStartIndex] = '1';
                    break;
                case '1':
                   m_pBlockData[nStartIndex] = '2';
                   break;
                case '2':
                   m_pBlockData[nStartIndex] = '5';
                   break;
                case '5':
                case '8':
                   m_pBlockData[nStartIndex] = '3';
                   break;
                case '4':
                   m_pBlockData[nStartIndex] = '4';
                   break;        	
                }
            }
        } 
    }

    @Override
    public void ConvertBCAttribute(byte[] buf, int nOffset)
    {    	
        // For each field, the byte just past its data (nOffset + nDataPos + nLength) is its
        // attribute byte; e.g. a field at position 4 with length 6 in a record at offset 200 reads
        // byte 210. Spaces and bytes other than '1' to '5' are left unchanged.
        for(int i = 0; i < m_oBlockInfo.getFieldCount(); i++)
        {             
            FieldInfo oField = m_oBlockInfo.getFieldInfo(i);
            
            int nFieldStartPos = oField.nDataPos;
            int nFieldSize = oField.nLength;
            byte b = buf[nOffset + nFieldStartPos + nFieldSize];
            if(b == ' ') continue;
            
            if(b == '2')
            	buf[nFieldStartPos + nOffset + nFieldSize] = (byte)0xB0;
            else if(b == '1')
            	buf[nFieldStartPos + nOffset + nFieldSize] = (byte)0xB2;
            else if(b == '3')
            	buf[nFieldStartPos + nOffset + nFieldSize] = (byte)0xC0;
            else if(b == '5')
            	buf[nFieldStartPos + nOffset + nFieldSize] = (byte)0xA0;
            else if(b == '4')
            	buf[nFieldStartPos + nOffset + nFieldSize] = (byte)0xA2;
        }
    }
    /*** APIs ***/
    @Override
    public boolean insertRealData(byte[] buffer, int nOffset, int nBuffer)
    {
        // Stacks real records downward. The first call allocates room for 50 records, and each call
        // moves the start down by the number of records in its packet, so the newest record is at
        // the lowest index. Returns false without copying when the packet does not fit.
        int nRecordSize;
        int nNeedSize;
    
        // Number of records in the packet, at least 1; e.g. 250 bytes with a 100-byte IO record
        // give 2, and a 60-byte packet still counts as one record.
        nRecordSize = nBuffer / m_oBlockInfo.getRecordIOMemSize();
        if (nRecordSize == 0)
            nRecordSize = 1;
        
        nNeedSize = getRecordMemSize() * nRecordSize;
    
        if(m_pBlockData == null)
        {
            m_pBlockData = null;
            
            // 50 records .. 
            m_nBufCount = 50;       

            m_pBlockData = new byte[getRecordMemSize() * m_nBufCount];
             m_nStartIndex =  m_nBufCount - nRecordSize;
        }
        else
        {
           // Example: with 49 records stored and a 2-record packet, 51 exceeds the 50 slots, so
           // false is returned; RealDataProc then flushes the block and inserts again.
           if (m_nValidCount + nRecordSize > m_nBufCount)
            return false;
                
            m_nStartIndex -= nRecordSize;
        }
        
        System.arraycopy(buffer, nOffset, m_pBlockData, m_nStartIndex * getRecordMemSize(), Math.min(nNeedSize, nBuffer));
        
        // When the block info sets m_bAttribute, the attribute bytes are rewritten at the offset
        // of the record now at the start index.
        if(m_oBlockInfo.m_bAttribute)
        	ConvertBCAttribute(m_pBlockData, m_nStartIndex * getRecordMemSize());
       
        // 데이터가 여러개일 수 있어 validCount를 증가시킨다.(보통 1개)
        m_nValidCount+= nRecordSize;
        return true;
    }
    
    @Override
    public boolean setData(byte[] buffer, int nOffset, int nBuffer)
    {
        int nRecordSize, nNeedSize, i;
        int nRecordIOSize;
        
        // 0 길이 수신시에는 validCount를 0으로 설정한다.
        if (nBuffer == 0)
        {
            // Only the count is reset; the buffer keeps its size and old bytes.
            m_nValidCount = 0;
            return true;
        }
    
        nRecordIOSize = m_oBlockInfo.getRecordIOMemSize();
        nRecordSize = nBuffer / nRecordIOSize;
        if (nRecordSize == 0)
            nRecordSize = 1;

        nNeedSize = getRecordMemSize() * nRecordSize;

        // The buffer is reallocated only when it is missing or too small for this reply, so a
        // smaller reply reuses it and bytes past the new records keep earlier data.
        if (m_pBlockData == null || m_nBufCount < nRecordSize)
        {
            m_pBlockData = null;
            
            m_pBlockData = new byte[nNeedSize];
            
            m_nBufCount = nRecordSize;
        }
    
        // With a macro list and several records, each IO record goes into its own getRecordMemSize
        // slot; e.g. IO size 80, memory size 100 and 3 records copy packet bytes 0, 80 and 160 to
        // buffer offsets 0, 100 and 200, leaving the last 20 bytes of each slot as they were.
        // Otherwise the packet is copied in one piece.
        if(m_MacroList == null || nRecordSize == 1)
        	System.arraycopy(buffer, nOffset, m_pBlockData, 0, Math.min(nNeedSize, nBuffer));
        else  {
        	int nInfoOffset = 0;
        	for(i = 0; i < nRecordSize; i++) {
        		System.arraycopy(buffer, nOffset, m_pBlockData, nInfoOffset, nRecordIOSize);
        		nInfoOffset += getRecordMemSize();
        		nOffset += nRecordIOSize;
        	}
        }
        m_nValidCount = nRecordSize;
        
        return true;    
    }
    

}
