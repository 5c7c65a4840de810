package kr.co.velrorel.conds.comp.tree;

import android.view.View;

import java.util.ArrayList;

import app.cond.model.CondItem;
import app.cond.model.StrategyItem;

/**
 * 클래스 설명: 트리 노드
 */
public class TreeNode {

    /**
     * The ID stays -1 until setID is called.
     */
    private int id = -1;
    private View parentView;
    private int nodeLevel;
    /**
     * The adapter compares this by reference with TreeState.TRUE, so set it only from the
     * TreeState constants.
     */
    private String isExpanded;
    private String nodeName;
    private String groupName;
    /**
     * Null marks a leaf. Leaves cannot be expanded, and they are the only nodes that
     * TreeView.OnSelectionChanged passes on.
     */
    private ArrayList<TreeNode> nodeChildren;

    private CondItem condItem;
    private StrategyItem strategyItem;

    /**
     * 메소드 설명: 조건 아이템 반환
     *
     * @return - 조건 아이템
     */
    public CondItem getCondItem() {
        return condItem;
    }

    /**
     * 메소드 설명: 그룹 명 반환
     *
     * @return - 그룹 명
     */
    public String getGroupNM() {
        return groupName;
    }

    /**
     * 메소드 설명: 트리 노드 ID 반환
     *
     * @return - 트리 노드 ID
     */
    public int getID() {
        return id;
    }

    /**
     * 메소드 설명: 열림 유무 (Click)
     *
     * @return - 열림 유무
     */
    public String getIsExpanded() {
        return isExpanded;
    }

    /**
     * 메소드 설명: 트리 자식 노드 반환
     *
     * @return - 트리 자식 노드
     */
    public ArrayList<TreeNode> getNodeChildren() {
        // This returns the stored list itself, not a copy.
        return nodeChildren;
    }

    /**
     * 메소드 설명: 트리 계층 깊이 (Depth) 반환
     *
     * @return - 트리 계층 깊이 (Depth)
     */
    public int getNodeLevel() {
        return nodeLevel;
    }

    /**
     * 메소드 설명: 노드 이름 반환
     *
     * @return - 노드 이름
     */
    public String getNodeName() {
        return nodeName;
    }

    /**
     * 메소드 설명: 트리 부모 View 반환
     *
     * @return - 부모 View
     */
    public View getParentView() {
        return parentView;
    }

    /**
     * 메소드 설명: 조건 그룹 전략 아이템 반환
     *
     * @return - 조건 그룹 전략 아이템
     */
    public StrategyItem getStrategeItem() {
        return strategyItem;
    }

    /**
     * 메소드 설명: 조건 아이템 set
     *
     * @param condItem - 조건 아이템
     */
    public void setCondItem(CondItem condItem) {
        this.condItem = condItem;
    }

    /**
     * 메소드 설명: 그룹 명 set
     *
     * @param groupName - 그룹 명
     */
    public void setGroupNM(String groupName) {
        this.groupName = groupName;
    }

    /**
     * 메소드 설명: 트리 노드 ID set
     *
     * @param idText - 트리 노드 ID
     */
    public void setID(String idText) {
        // Non-numeric text throws NumberFormatException and leaves the previous ID in place.
        this.id = Integer.parseInt(idText);
    }

    /**
     * 메소드 설명: 트리 노드 열림 유무 set
     *
     * @param isExpanded - 트리 노드 열림 유무
     */
    public void setIsExpanded(String isExpanded) {
        this.isExpanded = isExpanded;
    }

    /**
     * 메소드 설명: 트리 노드 자식 set
     *
     * @param children - 트리 노드 자식
     */
    public void setNodeChildern(ArrayList<TreeNode> children) {
        // The given list is stored as is, and null turns the node into a leaf.
        this.nodeChildren = children;
    }

    /**
     * 메소드 설명: 트리 계층 Depth set
     *
     * @param nodeLevel - 트리 계층 Depth
     */
    public void setNodeLevel(int nodeLevel) {
        this.nodeLevel = nodeLevel;
    }

    /**
     * 메소드 설명: 트리 노드 이름 set
     *
     * @param nodeName - 트리 노드 이름
     */
    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    /**
     * 메소드 설명: 트리 부모 View set
     *
     * @param parentView - 부모 View
     */
    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    /**
     * 메소드 설명: 전략 아이템 set
     *
     * @param strategeItem - 전략 아이템
     */
    public void setStrategeItem(StrategyItem strategeItem) {
        this.strategyItem = strategeItem;
    }

    /**
     * 생성자: 트리 노드 생성자
     *
     * @param nodeLevel     - Depth
     * @param isExpanded    - 트리 Open 유무
     * @param nodeName      - 트리 노드 이름
     * @param nodeChildren  - 트리 자식 노드
     */
    public TreeNode(int nodeLevel, String isExpanded, String nodeName, ArrayList<TreeNode> nodeChildren) {
        this.nodeLevel = nodeLevel;
        this.isExpanded = isExpanded;
        this.nodeName = nodeName;
        // Children may be null, which marks a leaf node.
        this.nodeChildren = nodeChildren;
    }

    /**
     * 생성자: 트리 노드 생성자
     */
    public TreeNode() {}
}
