package kr.co.velrorel.conds.comp.tree;

import app.cond.model.CondItem;
import app.cond.model.StrategyItem;

/**
 * 클래스 설명: 트리 Row
 */
public class TreeRow {

    /**
     * Level 0 is for roots, 1 for groups and flat strategies, and 2 for strategies under a group.
     */
    private int level;
    private String name;
    /**
     * IDs are kept as text but must be numeric, because TreeNode.setID parses them.
     */
    private String id;
    /**
     * "-1" marks a root row, and any other value is the ID of the parent row.
     */
    private String parentId;
    /**
     * This is the bare group key, without the " (count)" suffix that is added to the name.
     */
    private String groupName;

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
     * 메소드 설명: 트리 Row ID 반환
     *
     * @return - ID
     */
    public String getID() {
        return id;
    }

    /**
     * 메소드 설명: 트리 레벨 반환
     * (트리 depth)
     *
     * @return - 트리 Level
     */
    public int getLevel() {
        return level;
    }

    /**
     * 메소드 설명: 트리 Row 이름 반환
     *
     * @return - 트리 Row 이름
     */
    public String getName() {
        return name;
    }

    /**
     * 메소드 설명: 트리 Row 부모 ID 반환
     *
     * @return - 트리 Row 부모 ID
     */
    public String getParentID() {
        return parentId;
    }

    /**
     * 메소드 설명: 전략 아이템 반환
     *
     * @return - 전략 아이템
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
     * 메소드 설명: 트리 Row ID set
     *
     * @param id - 트리 Row ID
     */
    public void setID(String id) {
        this.id = id;
    }

    /**
     * 메소드 설명: 트리 Level set
     *
     * @param level - 트리 Level
     */
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * 메소드 설명: 트리 Row 이름 set
     *
     * @param name - 트리 Row 이름
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 메소드 설명: 트리 Row 부모 ID set
     *
     * @param parentId - 트리 Row 부모 ID
     */
    public void setParentID(String parentId) {
        this.parentId = parentId;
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
     * 생성자: 트리 Row 생성자
     *
     * @param level     - 레벨 (depth)
     * @param name      - Row 이름
     * @param id        - Row ID
     * @param parentId  - Row 부모 ID
     * @param groupName - 그룹 명
     */
    public TreeRow(int level, String name, String id, String parentId, String groupName) {
        this.level = level;
        this.name = name;
        this.id = id;
        this.parentId = parentId;

        this.groupName = groupName;
    }

    /**
     * 생성자: 트리 Row 생성자
     */
    public TreeRow() {}
}
