/*
 * Holds the running state of one aggregate (count, sum, average, minimum, maximum or rank) fed
 * value by value. create picks a subclass from a method code and a set of bit flags. Each put goes
 * through update. update shifts a two-slot history, applies the optional condition expression and
 * the null rules, and converts the value to a FloatDecimal or a string. With DISTINCT it skips a
 * repeat of the last counted value, then bumps count[0]. clear can replay the latest inputs into a
 * reset state, and lock or set freeze the instance so later puts are ignored.
 */
package jp.co.cybelio.calculate;

import jp.co.cybelio.util.CloneableObject;
import jp.co.cybelio.util.NumberString;

/**
 * 量計算(合計や平均を求める計算)データの格納に使われるクラス。累計値、累積値も扱える。<br>
 * インスタンスを生成する場合は{@link #create(int,int,Operand)}を使用する。
 */
public abstract class Summary implements CloneableObject
{
    public static final String cvsid =
        "\u0024Revision: 5.2 \u0024";
    /**
     * Method codes accepted by create; any other value makes create return null.
     */
    public static final int COUNT = 0; // 件数
    public static final int SUM = 1; // 合計
    public static final int AVG = 2; // 平均
    public static final int MIN = 3; // 最小
    public static final int MAX = 4; // 最大
    public static final int RANK = 5; // 累積
    /**
     * Bit flags OR-ed together into the flags argument and kept in options; the is* methods test
     * one bit each and lock sets LOCKED.
     */
    public static final int ALL = 0x0001; // ALL対象(null値に対応)
    public static final int NUMBER = 0x0002; // 数値型としての集計
    public static final int DISTINCT = 0x0004; // 重複を無視
    public static final int SHARE = 0x0008; // 共有
    public static final int LOCKED = 0x0010; // ロック中

    /** 
     * 量計算を生成する。
     * @param method 生成する量計算のタイプ
     * @param flags フラグ値
     * @param expr 採り込み条件式(null可)
     */
    public static Summary create(int method, int flags, Operand expr)
    {
        switch (method) {
        case COUNT:
            return new CountSummary(flags, expr);

        case SUM:
            return new SumSummary(flags, expr);

        case AVG:
            return new AvgSummary(flags, expr);

        case MIN:
            return new MinSummary(flags, expr);

        case MAX:
            return new MaxSummary(flags, expr);

        case RANK:
            // For RANK, only the DISTINCT flag yields a RankSummary; without it the count subclass
            // is built with the same flags.
            if ((flags & DISTINCT) != 0) {
                return new RankSummary(flags, expr);
            }
            else {
                return new CountSummary(flags, expr);
            }
        }
        // Reached only for a method code that matches no case above.
        return null;
    }

    /** 
     * フラグ値。
     */
    protected int options;

    /** 
     * 採り込み条件式
     */
    protected Operand condition; // null可

    /**
     * 入力された回数。
     */
    protected int input;

    /**
     * 内部で使う値の件数。
     */
    protected int[] count;

    /**
     * 入力されたデータ。
     */
    protected Object[] curr_values;

    /** 集計条件 */
    protected Boolean[] curr_conds;

    /** 直前の値 */
    protected Object[] prevdata;

    /** コンストラクタ */
    protected Summary(int flags, Operand expr)
    {
        options = flags;
        condition = expr;
        init();
    }

    public Object clone()
    {
        // Shared instances are not copied: callers get this same object and its live state.
        if (isShared()) {
            return this;
        }
        try {
            Summary stat = (Summary)super.clone();
            // init gives the copy its own fresh two-slot arrays, so the arraycopy calls below fill
            // new arrays instead of leaving both objects on the original's arrays.
            stat.init();
            stat.options = options;
            stat.condition = condition;
            stat.input = input;
            System.arraycopy(count, 0, stat.count, 0, count.length);
            System.arraycopy(prevdata, 0, stat.prevdata, 0, prevdata.length);
            System.arraycopy(curr_values, 0, stat.curr_values, 0, curr_values.length);
            System.arraycopy(curr_conds, 0, stat.curr_conds, 0, curr_conds.length);
            return stat;
        }
        catch (CloneNotSupportedException ex) {
            throw new InternalError();
        }
    }

    /**
     * Every history array has two slots: index 0 for the latest put, index 1 for the one before.
     * The constructor, clone and clear all rely on this reset.
     */
    protected void init()
    {
        input = 0;
        count = new int[]{ 0, 0 };
        prevdata = new Object[]{ null, null };
        curr_values = new Object[]{ null, null };
        curr_conds = new Boolean[]{ null, null };
    }

    /** 
     * 検査用に格納履歴をシフトする。
     */
    protected void shift()
    {
        // Each loop copies slot i-1 into slot i from the end down and leaves slot 0 as it is. So
        // count[0] and prevdata[0] carry on as running values while slot 1 keeps what they were
        // before this put.
        for (int i = count.length; i-- > 1; ) {
            count[i] = count[i - 1];
        }
        for (int i = prevdata.length; i-- > 1; ) {
            prevdata[i] = prevdata[i - 1];
        }
        for (int i = curr_values.length; i-- > 1; ) {
            curr_values[i] = curr_values[i - 1];
        }
        for (int i = curr_conds.length; i-- > 1; ) {
            curr_conds[i] = curr_conds[i - 1];
        }
    }

    public boolean isAll()
    {
        return (options & ALL) != 0;
    }

    public boolean isNumber()
    {
        return (options & NUMBER) != 0;
    }

    public boolean isDistinct()
    {
        return (options & DISTINCT) != 0;
    }

    public boolean isShared()
    {
        return (options & SHARE) != 0;
    }

    public boolean isLocked()
    {
        return (options & LOCKED) != 0;
    }

    public void lock()
    {
        options |= LOCKED;
    }

    /**
     * 格納バッファをクリアする。ただし、設定された件数(size)分のデータは新たに格納しなおす。<br>
     * @param size クリア後に残す件数
     */
    public void clear(int size)
    {
        if (isLocked()) {
            return;
        }
        // Only entries still held in the history can be replayed. Example: clear(5) after three
        // puts gives min(5, min(3, 2)) = 2. A shared instance always resets fully.
        size = isShared() ? 0 : Math.min(size, Math.min(input, curr_values.length));
        if (size > 0) {
            Object[] values = new Object[size];
            Boolean[] conds = new Boolean[size];
            System.arraycopy(curr_values, 0, values, 0, values.length);
            System.arraycopy(curr_conds, 0, conds, 0, conds.length);
            init();
            int i = values.length;
            // Replays from the oldest kept entry to the newest, so after each put shifts the
            // history it ends in its former order. The stored conditions are passed back in, so
            // the condition expression is not evaluated again.
            while (i-- > 0) {
                put(values[i], conds[i]);
            }
        }
        else {
            init();
        }
    }

    /**
     * データを格納する。
     */
    protected Object update(Object input, Boolean cond)
    {
        // A locked instance ignores the value completely: neither the history nor the input
        // counter changes.
        if (this.isLocked()) {
            return null;
        }

        this.shift();
        this.curr_values[0] = input;
        this.curr_conds[0] = cond;
        // input counts every put that passes the lock, including those skipped below by the
        // condition, null or DISTINCT rules.
        this.input++;

        if (condition != null) {
            try {
                // The expression is evaluated only when the caller gave no cond. Its result is
                // written back into curr_conds[0], so a later clear replays the same decision.
                if (cond == null) {
                    cond = this.curr_conds[0] =
                        condition.booleanValue() ? Boolean.TRUE : Boolean.FALSE;
                }
                if (!cond.booleanValue()) {
                    return null;
                }
            }
            catch (Exception ex) {
                // Any exception from evaluating the condition is treated as a non-match and the
                // value is skipped.
                return null;
            }
        }

        // A null value is dropped unless ALL is set; with ALL it counts as "0" for a numeric
        // summary or "" otherwise.
        if (input == null) {
            if (!isAll()) {
                return null;
            }
            else {
                input = this.isNumber() ? "0" : "";
            }
        }
        Object data;
        if (this.isNumber()) {
            data = new FloatDecimal(input.toString());
        }
        else {
            data = NumberString.toString(input);
        }
        // prevdata[0] holds the last counted value, so DISTINCT removes only consecutive repeats.
        // Example: puts 1, 1, 2, 1 count 3, because only the second 1 equals its predecessor.
        if (this.isDataChanged(this.prevdata[0], data)) {
            this.prevdata[0] = data;
        }
        else if (this.isDistinct()) {
            return null;
        }
        // The converted value is returned only when it was counted; every skipped case above
        // returns null.
        this.count[0]++;
        return data;
    }

    /**
     * データが変更になったことを確認する。
     */
    protected boolean isDataChanged(Object compare, Object input)
    {
        // A null previous value means nothing has been counted yet, so the first value is always
        // taken as changed.
        return compare == null ? true : !compare.equals(input);
    }

    public void put(Object input)
    {
        put(input, null);
    }

    public void put(Object input, Boolean cond)
    {
        this.update(input, cond);
    }

    /**
     * 量計算値を設定する。
     * @param data 量計算値
     */
    public void set(Object data)
    {
        // Zeroes both counter slots and then locks, so later put and clear calls leave the state
        // untouched.
        for (int i = 0; i < count.length; i++) {
            count[i] = 0;
        }
        lock();
    }

    public Object get()
    {
        return get(false);
    }

    /**
     * 量計算値を取得する
     * @param checkNumber 取得値を検査する場合true
     * @return 取得された量計算値
     */
    public abstract Object get(boolean checkNumber);

    public String toString()
    {
        // Renders the unchecked get(false) result through NumberString.
        return NumberString.toString(get(false));
    }
}
