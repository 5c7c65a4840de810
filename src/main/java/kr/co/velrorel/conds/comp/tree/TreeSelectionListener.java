package kr.co.velrorel.conds.comp.tree;

/**
 * 클래스 설명: 트리 선택 리스너
 */
public interface TreeSelectionListener {
    /**
     * 메소드 설명: 트리를 여는 버튼을 눌렀을 때
     */
    public void OnSelectionChanged(Object selected, int position);
}
