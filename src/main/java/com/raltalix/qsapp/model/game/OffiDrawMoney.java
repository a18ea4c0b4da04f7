package com.raltalix.qsapp.model.game;

import java.util.List;

/**
 * The official-wealth exchange page (recent exchanges, my records, my wealth, whether the event is
 * on and exchange possible), or the result of one exchange (status 1 won a red packet, 2 not
 * enough wealth). Amounts are in hundredths; the get... methods give whole units.
 */
public class OffiDrawMoney {
    public List<NyedFriend> exchangeList;
    public List<NyedFriend> itemList;
    public String exchangeDesc;
    public int eventStatus;
    public int canExchange;
    public int status;
    public int amount;
    public int redpacketMoney;

    public float getAmount() {
        return amount / 100f;
    }

    public float getRedpacketMoney() {
        return redpacketMoney / 100f;
    }
}
