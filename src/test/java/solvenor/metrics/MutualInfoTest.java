package solvenor.metrics;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MutualInfoTest {

    @Test
    void independentVariablesWithUnequalMarginsShareNoInformation() {
        // x is 1 in 2 of 8 items, y in 4 of 8, and each half of y holds one x: independent
        assertEquals(0f, MutualInfo.MI(3, 3, 1, 1), 1e-6);
    }
}
