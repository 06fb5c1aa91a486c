// Stand-in for the Sand wallet dock (payment app, not served): receives the wallet's answer.
package com.sand.sandbao.spsdock;

public interface ISpsListener {
    void spsReturn(String tn, String code);
}
