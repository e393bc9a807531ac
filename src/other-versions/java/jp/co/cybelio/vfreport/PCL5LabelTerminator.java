/*
 * Chooses one of three candidate bytes as the label terminator so that it differs from the bytes a
 * caller is about to write. It tells VfrPCL5Driver through defineLabelTerminator only when the
 * choice changes. charIndex -1 means nothing is chosen yet, and init resets it so the next
 * getAvailable defines a terminator again.
 */
package jp.co.cybelio.vfreport;

/**
 * 現在使ってるラベル区切り文字
 */

class PCL5LabelTerminator {
    /** 現在のターミネータを指すインデックス */
    private int charIndex=-1;
    /** PCL5ドライバ */
    private VfrPCL5Driver driver;
    /** ラベルターミネータの候補テーブル */
    private static byte[] charTable = {
        0x2a, 0x24, 0x26,
    };

    public PCL5LabelTerminator(VfrPCL5Driver driver) {
        this.driver = driver;
    }

    public void init() {
        charIndex = -1;
    }

    private void defineTerminator() {
        driver.defineLabelTerminator(charTable[charIndex]);
    }

    /**
       ターミネータが未設定か、指定した文字と同じ場合には次の候補に切り替えます。
       @return true 切り替えた場合。false 現在のターミネータをそのまま使える場合。
    */
    private boolean confirmAvailable(byte x) {
        // Steps cyclically past any candidate equal to x; from -1 the first step lands on index 0,
        // so an x equal to the first entry ends on index 1.
        boolean notFound = (charIndex == -1) || (charTable[charIndex] == x);
        boolean defined = false;

        if (notFound) {
            do {
                charIndex++;
                charIndex %= 3;
            } while ((charIndex == -1) || (charTable[charIndex] == x));
            defined = true;
        }
        return defined;
    }

    /** 1つのキャラクタから使っていい terminator の種類を選択します。 */
    public byte getAvailable(byte x) {
        if (confirmAvailable(x))
            defineTerminator();
        return charTable[charIndex];
    }

    /** 複数のキャラクタから使っていい terminator の種類を選択します。 */
    public byte getAvailable(byte[] x) {
        boolean didSomethingDefined = false;
        // Only x[0] and x[1] are checked; after a switch index becomes -1, so both are rechecked
        // against the new choice, and with three candidates and two bytes to avoid the loop ends.
        for(int index = 0; index < 2; index++) {
            if (confirmAvailable(x[index])) {
                didSomethingDefined = true;
                index = -1;
            }
        }

        if (didSomethingDefined)
            defineTerminator();

        return charTable[charIndex];
    }
    
}
