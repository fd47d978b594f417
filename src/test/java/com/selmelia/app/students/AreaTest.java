package com.selmelia.app.students;

import org.junit.After;
import org.junit.Before;

/** Each test of this area runs apart from the tests before and after it (see Steps.isolate). */
public abstract class AreaTest {

    @Before
    public void isolate() throws Exception {
        Steps.isolate(true);
    }

    @After
    public void release() throws Exception {
        Steps.isolate(false);
    }
}
