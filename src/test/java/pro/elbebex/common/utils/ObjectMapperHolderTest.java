/*
 * Checks both shared mappers: they accept unquoted field names, single quotes and unknown
 * properties, leave null fields out when writing, and write an empty bean as {} rather than
 * failing.
 */
package pro.elbebex.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.jupiter.api.Test;

class ObjectMapperHolderTest {
    public static class Person {
        public String firstName;
        public Integer age;
    }

    public static class Empty {
    }

    @Test
    void commonMapperIsLenient() throws Exception {
        ObjectMapper mapper = ObjectMapperHolder.getCommonObjectMapper();
        Person person = mapper.readValue("{firstName: 'Ann', unknown: 1}", Person.class);
        assertEquals("Ann", person.firstName);
        // age was never set, so its absence shows null fields are left out of the output.
        assertEquals("{\"firstName\":\"Ann\"}", mapper.writeValueAsString(person));
        assertEquals("{}", mapper.writeValueAsString(new Empty()));
    }

    @Test
    void snakeCaseMapperKeepsCommonSettings() throws Exception {
        ObjectMapper mapper = ObjectMapperHolder.getSnakeCaseObjectMapper();
        // Same settings plus snake_case naming, so firstName is read from and written as
        // first_name.
        Person person = mapper.readValue("{first_name: 'Bob', unknown: 1}", Person.class);
        assertEquals("Bob", person.firstName);
        assertEquals("{\"first_name\":\"Bob\"}", mapper.writeValueAsString(person));
        assertEquals("{}", mapper.writeValueAsString(new Empty()));
    }
}
