// Stand-in for the host's ConfigSpec: picks iterations, in the query and among the results.
package wt.vc.config;

import wt.fc.QueryResult;
import wt.query.QuerySpec;
import wt.util.WTException;

public interface ConfigSpec {
    QuerySpec appendSearchCriteria(QuerySpec qs) throws WTException;

    QueryResult process(QueryResult results) throws WTException;
}
