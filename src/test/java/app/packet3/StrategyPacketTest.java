/*
 * Builds a strategy save request with two condition records and checks its packet length, then
 * feeds a hand-built reply carrying the same header values and records into the load request and
 * checks the parsed fields; a list reply whose count is not a number must parse to an empty list.
 */
package app.packet3;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A strategy saved with CondRequest (r0038) comes back through LoadStrategyRequest (r0039). */
public class StrategyPacketTest {

    /**
     * Fills a record with fixed values apart from the element, name and code; FileName follows the
     * code, so "1101" gives "f1101".
     */
    private static CondItemPacket condition(String element, String name, String code) {
        CondItemPacket item = new CondItemPacket();
        item.Name = name;
        item.FileName = "f" + code;
        item.Code = code;
        item.Param1 = "5.00";
        item.Condition12 = "12.50";
        item.LogicElement = element;
        item.LogicOperation = "or";
        item.LogicBracket = "(";
        item.LogicBracketCnt = "1";
        return item;
    }

    @Test
    public void savedStrategyLoadsBack() throws Exception {
        CondRequest save = new CondRequest();
        save.send.JobFlag = "I";
        save.send.ConditionNM = "골든크로스";
        save.send.GroupNM = "내그룹";
        save.send.ConditionCount = "2";
        save.send.LogicExp = "A|B";
        save.send.arr.add(condition("A", "이동평균", "1101"));
        save.send.arr.add(condition("B", "거래량", "2202"));
        byte[] sent = save.getPacketData();
        // A 1052-byte fixed part followed by one CondItemPacket.SIZE block per record added to
        // arr.
        assertEquals(1052 + 2 * CondItemPacket.SIZE, sent.length);

        // The server answers the load with the stored header and the same condition records.
        PacketBuffer reply = new PacketBuffer(40 + 40 + 1 + 400 + 2 + 240 + 2 * CondItemPacket.SIZE);
        // Fields go in the order and widths the load parses: group 40, name 40, a one-byte field,
        // memo 400, count 2, logic 240, which is 723 bytes ahead of the records.
        reply.setString(save.send.GroupNM, 40);
        reply.setString(save.send.ConditionNM, 40);
        reply.setString("0", 1);
        reply.setString("메모", 400);
        reply.setString(save.send.ConditionCount, 2);
        reply.setString(save.send.LogicExp, 240);
        for (CondItemPacket item : save.send.arr)
            item.write(reply);

        LoadStrategyRequest load = new LoadStrategyRequest();
        load.setPacketData(new PacketBuffer(reply.toBytes()));

        assertEquals("골든크로스", load.recv.ConditionNM);
        assertEquals("A|B", load.recv.LogicExp);
        assertEquals(2, load.recv.itemList.size());
        CondItemPacket second = load.recv.itemList.get(1);
        assertEquals("거래량", second.Name);
        assertEquals("2202", second.Code);
        assertEquals("12.50", second.Condition12);
        assertEquals("B", second.LogicElement);
        assertEquals("or", second.LogicOperation);
    }

    @Test
    public void strategyListWithBadCountIsEmpty() throws Exception {
        MyGroupListResponse list = new MyGroupListResponse();
        // One byte of flag and four of count; the count "x" is not a number, and the parsed list
        // is expected to stay empty.
        PacketBuffer reply = new PacketBuffer(5);
        reply.setString("U", 1);
        reply.setString("x", 4);
        list.setPacketData(new PacketBuffer(reply.toBytes()));

        assertEquals("U", list.recv.sysflag);
        assertEquals(0, list.recv.itemList.size());
    }
}
