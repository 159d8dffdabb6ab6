/*
 * Two policies; QLabelViewItem keeps the label left of the value under TrimTitle.
 */
package com.valratix.quickform.model;

public enum QLabelingPolicy {
    QLabelingPolicyTrimValue, QLabelingPolicyTrimTitle
}
