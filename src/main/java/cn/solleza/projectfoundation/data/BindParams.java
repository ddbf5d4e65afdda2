package cn.solleza.projectfoundation.data;

public class BindParams extends BaseParams {
}
