// Stand-in for the host's masters: what all iterations of one object share, its number and name.
package wt.vc;

import wt.fc.WTObject;

public abstract class Mastered extends WTObject {
    private final String number;
    private final String name;

    protected Mastered(String number, String name) {
        this.number = number;
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }
}
