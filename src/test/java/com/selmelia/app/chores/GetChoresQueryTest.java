/*
 * Checks that the generated GetChoresQuery parses a sample chores answer into typed fields, then
 * that the same sample code appears in README.md under the Chores query heading. The second half
 * reads both README.md and this file through paths relative to the working directory, so the test
 * must run from the directory holding README.md and src.
 */
package com.selmelia.app.chores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.apollographql.apollo.api.Response;
import com.example.GetChoresQuery;
import com.example.type.AllowedEventTypes;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

/** The README's "Chores query" example, as it stands there. */
public class GetChoresQueryTest {

    @Test
    public void parsesAChoresAnswer() throws Exception {
        // This is the README's example, word for word (checked at the end).
        String json = "{\"data\":{\"getChores\":[{\"__typename\":\"Appointment\",\"id\":7,\"category\":\"chores\","
                + "\"title\":\"Tidy room\",\"todos\":[{\"__typename\":\"Todo\",\"id\":21,\"appointmentId\":7,\"userId\":1,"
                + "\"studentId\":2,\"title\":\"Make bed\",\"completed\":true,\"createdAt\":\"2024-03-05T09:00:00.000Z\","
                + "\"occurrenceId\":1,\"todoReferenceId\":null,\"updatedAt\":\"2024-03-05T09:30:00.000Z\"}],"
                + "\"createdAt\":\"2024-03-04T18:00:00.000Z\",\"startDate\":\"2024-03-05T09:00:00.000Z\","
                + "\"endDate\":\"2024-03-05T10:00:00.000Z\",\"location\":\"\",\"longitude\":0,\"latitude\":0,\"userId\":1,"
                + "\"recurrenceId\":7,\"parentId\":0,\"description\":null,\"endOfRecurrence\":null,\"googleEventId\":null,"
                + "\"ownerId\":null,\"updatedAt\":\"2024-03-04T18:00:00.000Z\"}]}}";
        // parse reads the raw JSON from an okio buffer, with no network call.
        GetChoresQuery query = GetChoresQuery.builder().userId(1).startDate("2024-03-05").endDate("2024-03-05").build();
        Response<GetChoresQuery.Data> response = query.parse(new okio.Buffer().writeUtf8(json));
        GetChoresQuery.GetChore chore = response.getData().getChores().get(0);

        assertEquals("Tidy room", chore.title());
        // The category string chores maps to the AllowedEventTypes enum constant.
        assertEquals(AllowedEventTypes.chores, chore.category());
        assertEquals("Make bed", chore.todos().get(0).title());
        assertTrue(chore.todos().get(0).completed());

        String readme = new String(Files.readAllBytes(Paths.get("README.md")), StandardCharsets.UTF_8);
        // The README code starts just after the first ```java fence following the heading; 8 skips
        // the fence and its line break, 3 backticks plus 4 letters plus 1 newline. It ends at the
        // first line that starts with //.
        String example = readme.substring(readme.indexOf("```java", readme.indexOf("## Chores query")) + 8);
        String test = new String(Files.readAllBytes(Paths.get("src/test/java/com/selmelia/app/chores/GetChoresQueryTest.java")), StandardCharsets.UTF_8);
        // This file's own source is cut from the json declaration to the first blank line before
        // an assertion, so it covers the four statements above; changing any of them, or the
        // README example, without the other fails here.
        String ran = test.substring(test.indexOf("        String json"), test.indexOf("\n\n        assertEquals"));
        assertEquals(strip(example.substring(0, example.indexOf("\n//"))), strip(ran));
    }

    /**
     * Leading whitespace is removed from every line and the ends are trimmed, so only indentation
     * may differ between the README and the source.
     */
    private static String strip(String code) {
        return code.replaceAll("(?m)^\\s+", "").trim();
    }
}
