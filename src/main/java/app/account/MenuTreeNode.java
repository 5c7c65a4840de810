/*
 * Builds a tree of menu screen entries where each node holds one entry, a parent link and a child
 * list created on first add. The constructor links the entry back to its node and addChild sets
 * the child's parent, so the tree can be walked up and down. toStringHierachy climbs parent links
 * to build a '>'-joined screen path.
 */
package app.account;

import java.util.ArrayList;

public class MenuTreeNode
{
    public MenuScreenInfo m_infoMenu = null; 
    public MenuTreeNode m_infoParent = null;
    public ArrayList<MenuTreeNode> m_arrChildren = null;
    
    public MenuTreeNode(MenuScreenInfo infoMenu) 
    {
        m_infoMenu = infoMenu;
        // Back link so code holding only the entry can reach its tree node; skipped when the entry
        // is null.
        if(m_infoMenu != null) m_infoMenu.m_ScreenMenuInfo = this;
    }

    public void addChild(MenuTreeNode child)
    {
        if(m_arrChildren == null) m_arrChildren = new ArrayList<MenuTreeNode>();
        
        m_arrChildren.add(child);
        
        child.m_infoParent = this;
    }
    
    public MenuTreeNode getChild(int nIdx)
    {
        if(nIdx < 0) return null;
        if(nIdx >= getChildCount()) return null;
        
        return m_arrChildren.get(nIdx);
    }
    
    public int getChildCount()
    {
        if(m_arrChildren == null) return 0;
        return m_arrChildren.size();
    }
    
    public int getChildIndex(MenuTreeNode node)
    {
        int nCount = getChildCount();
        // Returns 0 both for a match at the first child and when nothing matches, and also when a
        // null entry or name throws, because the exception is swallowed.
        if(nCount <= 0) return 0;
        
        String sName = null;
        try
        {
            for(int i=0;i<nCount;i++)
            {
                sName = m_arrChildren.get(i).m_infoMenu.m_strScreenName;
                if(sName.equals(node.m_infoMenu.m_strScreenName)) return i;
            }
        }catch(Exception e) {}
        
        return 0;
    }
    
    public String[] getChildNames()
    {
        int nCount = getChildCount();
        // Returns null, not an empty array, when there are no children; a slot stays null where a
        // child has no entry.
        if(nCount <= 0) return null;

        String[] arr = new String[nCount];
        MenuScreenInfo info = null;
        for(int i=0;i<nCount;i++)
        {
            info = m_arrChildren.get(i).m_infoMenu;
            if(info != null) arr[i] = info.m_strButtonName;
        }

        return arr;
    }
    
    public String toString()
    {
        String sRet = "--------------------------------------------------\n";

        if(m_infoMenu != null) sRet = "--------------------------------------------------\n(" + m_infoMenu.m_nDepth + ")" + m_infoMenu.toString();
        
        if(m_arrChildren != null)
        {
            for(int i=0;i<m_arrChildren.size();i++) sRet += m_arrChildren.get(i).toString();
        }
        
        return sRet;
    }
    /**
     * Climbs toward the root, prepending screen names joined by '>', with literal backslash-n
     * sequences removed. An empty argument starts the path with this node's own name, and
     * ancestors at depth 1 or less are not prepended. Example: leaf B (depth 2) whose parent A
     * (depth 2) itself has a parent gives "A>B".
     */
    public String toStringHierachy(String sLeafName)
    {
    	if (m_infoParent == null) return sLeafName;
    	
    	String sCurName = sLeafName;
    	if (sCurName.isEmpty() )
    	{
    		sCurName = m_infoMenu.m_strScreenName.replace("\\n", "");
     	}    	
    	else
    	{
    		if(m_infoMenu.m_nDepth > 1)
    			sCurName = m_infoMenu.m_strScreenName.replace("\\n", "") + ">" + sCurName; 
    	}
    	
    	// Stops climbing at a parent without an entry, so that parent adds nothing.
    	if(m_infoParent.m_infoMenu != null)
        {
        	sCurName = m_infoParent.toStringHierachy(sCurName);
        }
    	
    	return sCurName;
    }

}
