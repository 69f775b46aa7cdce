/*
 * Collects every Test entry's testName into availableTestName when the companion is first
 * initialized, and find maps a name back to its entry, or to null when no entry matches.
 */
package com.linecorp.linetv.common.abtest

class RecommendABTestConstant {
    companion object {
        val availableTestName: MutableSet<String> = HashSet()

        init {
            Test.values().forEach {
                availableTestName.add(it.testName)
            }
        }
    }

    enum class Test(val testName: String, val defaultValue: String) {
        DUMMY("DUMMY", ""),
        RECOMMEND_TEST("Recommend Test", "C1");

        companion object {
            @JvmStatic
            fun find(testName: String): Test? = values().find { it.testName == testName }
        }
    }
}
