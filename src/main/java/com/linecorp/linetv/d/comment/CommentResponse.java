package com.linecorp.linetv.d.comment;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.log.LineLog.LogCategory;
import com.linecorp.linetv.model.ApiResponse;

import java.io.IOException;

public class CommentResponse extends ApiResponse {

	/**
	 * <pre>
	 * success : successful
	 * code : result code
	 * message : result message
	 * lang : language
	 * country : country
	 * result : {
	 *   comment : {Object},
	 *   count : {Object},
	 *   commentList : {Object},
	 *   exposureConfig : {Object},
	 *   pageModel : {Object}
	 * }
	 * error_code : error code
	 * </pre>
	 * 
	 * <pre>
	 * -------------
	 * 1000 성공
	 * 2001 입력값이 이상한 경우
	 * 2003 해당 게시물을 찾지 못함
	 * 3002 로그인되지 않음
	 * 3003 관리자에 의해 일정 기간동안 입력 금지된 유저
	 * 3004 관리자에 의해 영구적으로 입력금지된 유저
	 * 3005 접속한 아이피주소가 차단됨
	 * 3006 사용자가 영구적으로 차단됨
	 * 3007 글 작성자 본인만 비공개글 확인 가능
	 * 3996 댓글 access token 만료
	 * 4001 유효하지 않은 ticket
	 * 4002 유효하지 않는 objectId
	 * 4003 비공개 혹은 차단된 게시물을 로그인하지 않은 사용자가 접근했을 때
	 * 4004 삭제된 게시물 일 때
	 * 5001 이미 신고된 게시물
	 * 5002 본인이 작성한 댓글
	 * 5003 본인의 신고 회수가 3회를 초과한 경우
	 * 5009 1분에 4개 이상 신고/차단리스트 추가 불가
	 * -----------------
	 * 5010 스크립스 필터링에 의해 댓글 등록 불가
	 * 5014 댓글 글자수 초과.
	 * 5015 댓글 글자수 부족.
	 * 5020 입력하신 내용에 사용이 금지된 단어가 포함되어 있습니다. 수정 후 입력해 주세요.
	 * 5029 해당 영상은 욕설 포함 댓글을 게시할 수 없습니다. 수정 후 재시도 해주세요.
	 * 9000 관리자에 의하여 댓글 입력 금지된 상태
	 * 9999 알수없는 오류
	 * </pre>
	 */
	public enum ResultCode {
		/**
		 * Codes match the numeric values listed above; parseCode maps a server string to one of
		 * these by exact number.
		 */
		SUCCESS(1000),

		INVALID_PARAMETER(2001), NO_CONTENT(2003),

		NOT_LOGIN(3002), BLOCKED_USER(3003), BLOCKED_USER_AUTO(3004), BLOCKED_IP(
				3005), BLOCKED_USER_FOREVER(3006), WRITER_ONLY(3007),EXPIRED_ACCESS_TOKEN(3996),

		INVALID_TICKET(4001), INVALID_OBJECT_ID(4002), INVALID_COMMENT(4003), DELETED_COMMENT(
				4004), REPORT_ALREADY(5001), REPORT_YOURS(5002), REPORT_DELETED(
				5003), LIMIT_COUNT(5009),

		PROHIBIT_SCRIBBLES(5010), CONTENT_LENGTH_OVERFLOW(5014), CONTENT_LENGTH_UNDERFLOW(
				5015), 
		USED_PROHIBIT_WORDS(5020),		
		PROHIBIT_SCRIBBLES_2(5029),

		READ_ONLY(9000), UNKNOWN_ERROR(9999), 
		/**
		 * Integer.MAX_VALUE keeps this sentinel apart from every real code in the table.
		 */
		UNDEFINED_CODE(Integer.MAX_VALUE);

		public int code;

		private ResultCode(int code) {
			this.code = code;
		}

		/**
		 * Null, empty and non-numeric strings all give UNDEFINED_CODE, as does any number missing
		 * from the table; a NumberFormatException is logged, not thrown.
		 */
		public static ResultCode parseCode(String codeString) {
			if (!TextUtils.isEmpty(codeString)) {
				try {
					int newValue = Integer.parseInt(codeString);
					for (ResultCode code : ResultCode.values()) {
						if (code.code == newValue) {
							return code;
						}
					}
					return ResultCode.UNDEFINED_CODE;
				} catch (NumberFormatException e) {
					LineLog.logCategoryThrowable(LogCategory.ETC, e);
				}
			}
			
			return ResultCode.UNDEFINED_CODE;			
		}

		@Override
		public String toString() {
			return Integer.toString(code);
		}
	}

	
	
	public boolean success = false;
	/**
	 * Stays null when "code" is absent or not a JSON string, since only VALUE_STRING is parsed
	 * below.
	 */
	public ResultCode code = null;
	private int codeValue = ResultCode.UNDEFINED_CODE.code;
	public String message = null;
	public String lang = null;
	public String country = null;
	public CommentResult result = null;	
	
	
	@Override
	public boolean hasError() {
		// The gateway's error_code, or a code of the comment service that isFatal(); SUCCESS,
		// REPORT_ALREADY and REPORT_DELETED are none.
		return (errorCode != null || (code != null && isFatal()));
	}
	
	@Override
	public boolean isError() {
		return hasError() && !isFatal();
	}
	
	@Override
	public boolean isFatal() {
		// Only these three codes are non-fatal; every other code, UNDEFINED_CODE included, is
		// fatal.
		if (code == null) {
			return errorCode != null;
		}
		switch (code) {
		case SUCCESS:
		case REPORT_ALREADY:
		case REPORT_DELETED:
			return false;			
		default:
			return true; 
		}
	}
	
	/**
	 * error_code takes precedence over code; null when neither was parsed.
	 */
	public String getErrorText() {
		if (hasErrorCode()) {
			return errorCodeValue;
		} else if (code != null) {
			return Integer.toString(codeValue);
		} else {
			return null;
		}
	}
	
	@Override
	public String getExtra() {
		return null;
	}
	
	/**
	 * True only for code 3996.
	 */
	public boolean isExpiredAccessToken() {
		return (code != null && code == ResultCode.EXPIRED_ACCESS_TOKEN);
	}

	@Override
	public void parse(JsonParser jsonParser) throws IOException {
		if (jsonParser != null) {
			while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
				String tag = jsonParser.getCurrentName();
				if (TextUtils.isEmpty(tag)) {
					continue;
				}

				// Advances to the field's value; a value of an unexpected type drops to parseValue
				// below instead of being stored.
				JsonToken nextToken = jsonParser.nextToken();
				if ("success".equals(tag)) {
					if (nextToken == JsonToken.VALUE_TRUE
							|| nextToken == JsonToken.VALUE_FALSE) {
						success = jsonParser.getBooleanValue();
						continue;
					}
				} else if ("code".equals(tag)) {
					if (nextToken == JsonToken.VALUE_STRING) {
						code = ResultCode.parseCode(jsonParser.getText());
						codeValue = codeValueOf(jsonParser.getText(), code);						
						continue;
					}
				} else if ("message".equals(tag)) {
					if (nextToken == JsonToken.VALUE_STRING) {
						message = jsonParser.getText();
						continue;
					}
				} else if ("lang".equals(tag)) {
					if (nextToken == JsonToken.VALUE_STRING) {
						lang = jsonParser.getText();
						continue;
					}
				} else if ("country".equals(tag)) {
					if (nextToken == JsonToken.VALUE_STRING) {
						country = jsonParser.getText();
						continue;
					}
				} else if ("result".equals(tag)) {
					if (nextToken == JsonToken.START_OBJECT) {
						result = new CommentResult(jsonParser);
						continue;
					}
				} else if ("error_code".equals(tag)) {
					if (nextToken == JsonToken.VALUE_STRING) {
						// error_code is parsed into the base class's errorCode, not into code.
						errorCode = ResultCodeBase.parseCode(jsonParser.getText());
						errorCodeValue = jsonParser.getText();
						continue;
					}				
				}
				// The loop depends on this call leaving the parser at the end of the value, so the
				// next nextToken reaches the next field or this object's END_OBJECT.
				parseValue(jsonParser, nextToken);
			}
		}
	}

	private static int codeValueOf(String codeString, ResultCode parsed) {
		if (parsed == ResultCode.UNDEFINED_CODE) {
			try {
				return Integer.parseInt(codeString);
			} catch (NumberFormatException e) {
				// keep the constant's value
			}
		}
		return parsed.code;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("{ success: ").append(success).append(", code: ")
				.append(code == null ? null : codeValue);
		builder.append(", message: ").append(message);
		builder.append(", lang: ").append(lang);
		builder.append(", country: ").append(country);
		builder.append(", result: ").append(result);
		// error_code is only printed when one was parsed.
		if (hasErrorCode()) {
			builder.append(", error_code: ").append(errorCodeValue);				
		}
		builder.append(" }");
		return builder.toString();
	}

}
