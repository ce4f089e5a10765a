// Stand-in for the host's ExchangeContainer: the top container, above every org.
package wt.inf.container;

public class ExchangeContainer extends WTContainer {
    public ExchangeContainer(String name) {
        super(name, null);
    }
}
