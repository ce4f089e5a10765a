// Stand-in for the host's OrgContainer: an organization's container, inside the exchange.
package wt.inf.container;

public class OrgContainer extends WTContainer {
    public OrgContainer(String name, ExchangeContainer exchange) {
        super(name, exchange);
    }
}
