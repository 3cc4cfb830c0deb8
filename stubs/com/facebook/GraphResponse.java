// Stand-in for the Facebook SDK's GraphResponse (not served here): the answer of a stand-in Graph
// request; its callers read only the object passed beside it.
package com.facebook;

public final class GraphResponse {
}
