// Stand-in for the host's SubSelectExpression: a query whose selected values a condition reads.
package wt.query;

public class SubSelectExpression {
    final QuerySpec query;

    public SubSelectExpression(QuerySpec query) {
        this.query = query;
    }
}
