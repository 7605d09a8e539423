/*
 * Holds two shared Jackson mappers, both configured once in the static block. The common one
 * accepts unquoted field names and single quotes, ignores unknown properties, leaves out null
 * fields and writes empty beans instead of failing. The snake-case one is a copy of it that also
 * names properties in snake_case.
 */
package pro.elbebex.common.utils;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * 对ObjectMapper增加一个策略：存在空的Bean时，序列化不再抛出InvalidDefinitionException 异常
 * 同时配置忽略解析未知属性
 * 
 */
public class ObjectMapperHolder {
    private static final ObjectMapper commonObjectMapper = new ObjectMapper();

    private static final ObjectMapper snakeCaseObjectMapper;

    static {
        // 配置json对象生成的策略

        commonObjectMapper.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);

        commonObjectMapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);

        commonObjectMapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
        // 忽略未知属性
        commonObjectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

        // 序列化时忽略null值
        commonObjectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);

        // The copy is taken after all configuration, so it inherits every setting; later changes
        // to either mapper do not reach the other.
        snakeCaseObjectMapper = commonObjectMapper.copy();
        snakeCaseObjectMapper.setPropertyNamingStrategy(PropertyNamingStrategies.SNAKE_CASE);
    }

    /**
     * 获取的命名风格为：全小写+下划线
     * 
     * @see PropertyNamingStrategies
     */
    public static ObjectMapper getSnakeCaseObjectMapper() {
        return snakeCaseObjectMapper;
    }
    /**
     * 获取默认的mapper
     */
    public static ObjectMapper getCommonObjectMapper() {
        // Both mappers are shared, so reconfiguring a returned instance affects every caller.
        return commonObjectMapper;
    }
}
