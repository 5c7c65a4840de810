/*
 * Holds one transaction's layout as read from an XML element. setXmlInfo first reads the element's
 * attributes into flags, then builds one BlockInfo per child element, in document order, and
 * appends each to the block list. Reading the name attribute also registers this object with its
 * owning manager. The name map and the input and output lists are filled only through their
 * setters, not by setXmlInfo itself. The input and output lists stay null until a block is added.
 * close releases every block and drops all references, so the object is not usable afterwards.
 */
package app.data.tran;

import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.parser.TBXML.XmlAttribute;
import com.lanvatix.engine.parser.TBXML.XmlElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TranInfo {
	private TranInfoManager owner;
	public String sTrCode;
	public boolean bAttribute = false;
	public boolean bOrder = false;

	public boolean bBlockMode = true;
	public boolean bRealMode = false;
	public int nDataHeaderType = 0;
	
	
	/**
	 * Blocks in XML child order; each block's position here equals the index given to it by
	 * setIndex.
	 */
	private List<BlockInfo> blocks;
	private Map<String, BlockInfo> blockMap;
	private List<BlockInfo> inBlocks;
	private List<BlockInfo> outBlocks;

	
	public TranInfo(TranInfoManager owner) {
		this.owner = owner;
		blocks = new ArrayList<BlockInfo>();
		blockMap = new HashMap<String, BlockInfo>();
	}

	public void close() {
		sTrCode = null;
		owner = null;

		if (blocks != null) {
			for (int i=0; i<blocks.size(); i++) {
				((BlockInfo) blocks.get(i)).close();
			}
			blocks.clear();
			blocks = null;
		}
		if (blockMap != null) {
			blockMap.clear();
			blockMap = null;
		}
		if (inBlocks != null) {
			inBlocks.clear();
			inBlocks = null;
		}
		if (outBlocks != null) {
			outBlocks.clear();
			outBlocks = null;
		}
	}
	
	/**
	 * Indexes the list directly, so an index outside 0..size-1 throws IndexOutOfBoundsException.
	 */
	public BlockInfo getBlockInfo(int nBlockIndex) {
		return (BlockInfo) blocks.get(nBlockIndex);
	}
	public List<BlockInfo> getBlockInfoList() {
		return blocks;
	}
	/**
	 * Gives null both for an unknown name and for a name mapped to null.
	 */
	public BlockInfo getBlockInfoMap(String sBlockName) {
		if (blockMap.containsKey(sBlockName)) {
			return (BlockInfo) blockMap.get(sBlockName);
		} else {
			return null;
		}
	}
	/**
	 * Null until setInBlockList has been called at least once, so callers must allow for it.
	 */
	public List<BlockInfo> getInBlockList() {
		return inBlocks;
	}
	public List<BlockInfo> getOutBlockList() {
		return outBlocks;
	}
	public void setBlockInfoMap(String sBlockName, BlockInfo block) {
		blockMap.put(sBlockName, block);
	}
	public void setInBlockList(BlockInfo block) {
		if (inBlocks == null) {
			inBlocks = new ArrayList<BlockInfo>();
		}
		inBlocks.add(block);
	}
	public void setOutBlockList(BlockInfo block) {
		if (outBlocks == null) {
			outBlocks = new ArrayList<BlockInfo>();
		}
		outBlocks.add(block);
	}

	public void setXmlInfo(TBXML tbxml, XmlElement eleTranInfo) {
		XmlElement eleBlock;
		BlockInfo block;
		int nIndex = 0;

		// Attributes are all read before any child is parsed, so bAttribute and bRealMode are
		// settled when blocks are built. For the flag attributes any value above 0 means true and
		// 0 or a negative means false. A non-numeric value throws NumberFormatException.
		for (XmlAttribute attr = eleTranInfo.firstAttribute; attr != null; attr = attr.next) {
			if (tbxml.isAttributeName(attr, "name")) {
				sTrCode = tbxml.attributeValue(attr);
				// Registration happens as soon as the name is seen, so a later attribute that
				// fails to parse leaves this object already registered.
				owner.addTranInfoMap(sTrCode, this);
			} else if (tbxml.isAttributeName(attr, "attribute")) {
				if (Integer.parseInt(tbxml.attributeValue(attr)) > 0) {
					bAttribute = true;
				} else {
					bAttribute = false;
				}
			} else if (tbxml.isAttributeName(attr, "blockmode")) {
				if (Integer.parseInt(tbxml.attributeValue(attr)) > 0) {
					bBlockMode = true;
				} else {
					bBlockMode = false;
				}
			} else if (tbxml.isAttributeName(attr, "realdata")) {
				if (Integer.parseInt(tbxml.attributeValue(attr)) > 0) {
					bRealMode = true;
				} else {
					bRealMode = false;
				}
			} else if (tbxml.isAttributeName(attr, "dataheadertype")) {
				nDataHeaderType = Integer.parseInt(tbxml.attributeValue(attr));
			}
		}

		// Every child element becomes a block whatever its tag, and nIndex numbers them from 0.
		for (eleBlock = eleTranInfo.firstChild; eleBlock != null; eleBlock = eleBlock.nextSibling) {
			block = new BlockInfo(this);
			block.setIndex(nIndex);
			// The inherited flag is set before block.setXmlInfo, so the block's own XML may change
			// it. The real-mode reset comes after, once m_nInOutType is known, and so overrides
			// both.
			block.m_bAttribute = bAttribute;
			block.setXmlInfo(tbxml, eleBlock);
			// 실시간 모드에서는 입력 블록의 속성을 해제
			if (bRealMode == true && block.m_nInOutType == 1) {
				block.m_bAttribute = false;
			}
			nIndex++;
			
			// Runs only after the attribute flag is final for this block.
			block.configFieldMap();

			blocks.add(block);
		}
	}
}
